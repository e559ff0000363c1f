package unnamed;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import ng.boba.keyboard.BobaKeyboardService;
import ng.boba.keyboard.VoiceNoteProvider;

/**
 * The playback panel's buttons for the voice note in audio, by kind: 0 plays or stops it, 1 sends
 * the audio file to the app being typed in, 2 types its text into that app, 3 puts the character's
 * version in the buffer to edit and make again as written.
 */
public final class PhraseActionListener implements Handle {
    public final BobaKeyboardService service;
    public final PhraseAudio audio;
    public final int kind;

    public PhraseActionListener(BobaKeyboardService service, PhraseAudio audio, int kind) {
        this.service = service;
        this.audio = audio;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        BobaKeyboardService service = this.service;
        switch (kind) {
            case 0:
                service.playVoiceNote(audio.file);
                break;
            case 1: {
                // The share goes to the editor's own app when one is known.
                EditorInfo info = service.getCurrentInputEditorInfo();
                String target = info != null ? info.packageName : null;
                Intent intent = new Intent("android.intent.action.SEND").setType(audio.mime)
                        .putExtra("android.intent.extra.STREAM", VoiceNoteProvider.uriFor(audio.file)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (target != null) {
                    intent.setPackage(target);
                }
                try {
                    service.startActivity(intent);
                } catch (Throwable e) {
                    service.toast("Couldn't send the voice note to this app.");
                }
                break;
            }
            case 2:
                service.typeText(audio.text);
                break;
            default:
                service.playingAudio = null;
                service.clearBuffer();
                service.buffer.append(audio.text);
                service.writtenAsIs = true;
                service.refreshKeyboard();
                break;
        }
        return UnitValue.INSTANCE;
    }
}
