package unnamed;

import java.io.File;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * Makes one voice note (see BobaKeyboardService.generatePhrase). The first run, on the network
 * executor, asks the backend for the note and downloads it into the cache; it then posts a copy
 * holding the outcome (a PhraseAudio or an ErrorResult), whose run on the main thread shows the
 * note in the playback panel or reports the error. slowNotice is the "still making" status line,
 * posted (to show 20 s later) once the server says the audio is pending.
 */
public final class GenerateTask implements Runnable {
    public final BobaKeyboardService service;
    public final CharacterInfo character;
    public final String text;
    public final boolean inStyle;
    public final String language;
    public final String voiceId;
    public final boolean makingTake;
    /** null on the network run; the outcome on the main-thread run. */
    public final Object result;
    public final ServiceTask slowNotice;

    public GenerateTask(BobaKeyboardService service, CharacterInfo character, String text, boolean inStyle,
            String language, String voiceId, boolean makingTake) {
        this.service = service;
        this.character = character;
        this.text = text;
        this.inStyle = inStyle;
        this.language = language;
        this.voiceId = voiceId;
        this.makingTake = makingTake;
        this.result = null;
        this.slowNotice = new ServiceTask(service, 3);
    }

    public GenerateTask(GenerateTask task, Object result) {
        this.service = task.service;
        this.character = task.character;
        this.text = task.text;
        this.inStyle = task.inStyle;
        this.language = task.language;
        this.voiceId = task.voiceId;
        this.makingTake = task.makingTake;
        this.result = result;
        this.slowNotice = task.slowNotice;
    }

    @Override
    public final void run() {
        BobaKeyboardService service = this.service;
        if (result == null) {
            Object audio;
            try {
                BobaClient api = service.api;
                if (api == null) {
                    Objects2.throwUninitialized("api");
                    throw null;
                }
                audio = api.createVoiceNote(character.id, text, inStyle, new File(service.getCacheDir(), "voice_notes"),
                        language, voiceId, makingTake, phraseText -> service.handler.postDelayed(slowNotice, 20000L));
            } catch (Throwable failure) {
                audio = new ErrorResult(failure);
            }
            service.handler.post(new GenerateTask(this, audio));
            return;
        }
        service.handler.removeCallbacks(slowNotice);
        service.busy = false;
        service.makingTake = false;
        Throwable error = ResultUnwrapper.exceptionOrNull(result);
        if (error != null) {
            service.refreshPanel();
            service.handleApiError("Couldn't make the voice note. Try again.", error);
            return;
        }
        // The note's text, language and voice are kept for Edit, Redo and "Edit their version";
        // edited tells whether the character's words differ from the ones sent.
        PhraseAudio audio = (PhraseAudio) result;
        service.playingAudio = audio;
        service.asWrittenText = text;
        service.asWrittenLanguage = language;
        service.asWrittenVoiceId = voiceId;
        service.edited = !audio.text.equals(text);
        service.refreshKeyboard();
    }
}
