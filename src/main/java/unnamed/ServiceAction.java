/*
 * Runs one keyboard-service action, chosen by the id given at construction. Most cases change
 * fields of the service, such as panels, input mode, buffer or recording, and then call
 * refreshKeyboard or refreshPanel so the views match the new state. Background work goes to
 * networkExecutor as ServiceTask objects, and case 14 posts a ServiceTask to the service's
 * handler. invoke returns UnitValue.INSTANCE in every case except 17, which returns a Vibrator or
 * null.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.bobacharacters.app.R;

import java.lang.ref.Reference;

import ng.boba.keyboard.AskPanelActivity;
import ng.boba.keyboard.BobaKeyboardService;
import ng.boba.keyboard.MicPermissionActivity;

public final class ServiceAction implements Handle {
    /**
     * Selects the branch of invoke: 0 to 28 have their own cases, and any other value runs the
     * default chat-list case.
     */
    public final int id;
    public final BobaKeyboardService service;

    public ServiceAction(BobaKeyboardService service, int id) {
        this.id = id;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        BobaKeyboardService bobaKeyboardService = this.service;
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.id) {
            case 0:
                // Opens the main app with "clone_voice"; cases 8, 15, 16, 18 and 21 call the same
                // helper with other arguments.
                BobaKeyboardService.openBobaApp(bobaKeyboardService, "clone_voice", 2);
                return unit;
            case 1: {
                // Works as a toggle: a running recording is stopped, and a new one starts only
                // after the sign-in and microphone-permission checks pass.
                if (bobaKeyboardService.recorder.recording) {
                    bobaKeyboardService.stopRecording();
                } else {
                    BobaClient api = bobaKeyboardService.api;
                    if (api == null) {
                        // A null api always ends in an exception here, because throw null follows
                        // the call, so the service must have set api before this action runs.
                        Objects2.throwUninitialized("api");
                        throw null;
                    }
                    if (!api.hasCredentials()) {
                        bobaKeyboardService.showSignInPrompt();
                    } else if (bobaKeyboardService.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        KeyboardSettings settings = bobaKeyboardService.settings;
                        if (settings == null) {
                            Objects2.throwUninitialized("settings");
                            throw null;
                        }
                        // The speech-to-text tip is shown at most twice.
                        int tipShown = settings.preferences.getInt("sttTipShown", 0);
                        // With a stored 1, the tip is shown and 2 is written, so every later start
                        // skips it.
                        if (tipShown < 2) {
                            KeyboardSettings settings2 = bobaKeyboardService.settings;
                            if (settings2 == null) {
                                Objects2.throwUninitialized("settings");
                                throw null;
                            }
                            settings2.preferences.edit().putInt("sttTipShown", tipShown + 1).apply();
                            bobaKeyboardService.toast("Talk, then tap \u25a0. Speech to text uses about 1 credit for every 2 seconds.");
                        }
                        // The recorder gets a ServiceAction with id 14 as its callback; a false
                        // return means recording did not start, and only a toast is shown.
                        if (!bobaKeyboardService.recorder.start(new ServiceAction(bobaKeyboardService, 14))) {
                            bobaKeyboardService.toast("Couldn't use the microphone. Is another app using it?");
                        } else {
                            // Removing the ticker first leaves a single pending ticker, which
                            // first runs 1000 ms later.
                            bobaKeyboardService.handler.removeCallbacks(bobaKeyboardService.recordTicker);
                            bobaKeyboardService.handler.postDelayed(bobaKeyboardService.recordTicker, 1000L);
                            bobaKeyboardService.refreshPanel();
                        }
                    } else {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a service, not from an activity.
                        bobaKeyboardService.startActivity(new Intent(bobaKeyboardService, MicPermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
                return unit;
            }
            case 2:
                bobaKeyboardService.pasteClipboard();
                return unit;
            case 3:
                // Toggles search: leaving it calls exitSearch(true), and entering it saves the
                // buffer text before clearing the buffer, since clearing first would lose that
                // text.
                if (bobaKeyboardService.searchMode) {
                    bobaKeyboardService.exitSearch(true);
                } else {
                    bobaKeyboardService.searchMode = true;
                    bobaKeyboardService.textBeforeSearch = bobaKeyboardService.buffer.toString();
                    bobaKeyboardService.clearBuffer();
                    bobaKeyboardService.refreshKeyboard();
                }
                return unit;
            case 4: {
                boolean wasOpen = bobaKeyboardService.communityPanel;
                bobaKeyboardService.communityPanel = !wasOpen;
                // Toggling the community panel always closes the translate panel.
                bobaKeyboardService.translatePanel = false;
                // The community voices are loaded only when the panel is being opened, not when it
                // is being closed.
                if (!wasOpen) {
                    bobaKeyboardService.refreshCommunityVoices(false);
                }
                bobaKeyboardService.refreshKeyboard();
                return unit;
            }
            case 5:
                // XOR with true flips the flag on each call.
                bobaKeyboardService.rewriteInStyle ^= true;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 6:
                // Opening or closing the translate panel also closes the voice choice and the
                // community panel.
                bobaKeyboardService.translatePanel ^= true;
                bobaKeyboardService.choosingVoice = false;
                bobaKeyboardService.communityPanel = false;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 7:
                // The character error is cleared and the panel refreshed before the background
                // reload starts.
                bobaKeyboardService.charactersError = null;
                bobaKeyboardService.refreshPanel();
                // ServiceTask 8 is handed to networkExecutor only after the refresh above.
                bobaKeyboardService.networkExecutor.execute(new ServiceTask(bobaKeyboardService, 8));
                return unit;
            case 8:
                BobaKeyboardService.openBobaApp(bobaKeyboardService, "sign_in", 2);
                return unit;
            case 9:
                // Hides the chat list without clearing it, unlike the default case, which clears
                // and reloads it.
                bobaKeyboardService.showingChats = false;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 10:
                // Same as case 2.
                bobaKeyboardService.pasteClipboard();
                return unit;
            case 11:
                // Copies the buffer and leaves it unchanged; case 12 also empties it.
                bobaKeyboardService.copyToClipboard(bobaKeyboardService.buffer.toString());
                return unit;
            case 12:
                // The copy must come before clearBuffer, or an empty text would be copied.
                bobaKeyboardService.copyToClipboard(bobaKeyboardService.buffer.toString());
                bobaKeyboardService.clearBuffer();
                // pendingCorrection is reset together with the buffer before afterBufferChange
                // runs; case 13 does the same without copying.
                bobaKeyboardService.pendingCorrection = null;
                bobaKeyboardService.afterBufferChange();
                return unit;
            case 13:
                bobaKeyboardService.clearBuffer();
                bobaKeyboardService.pendingCorrection = null;
                bobaKeyboardService.afterBufferChange();
                return unit;
            case 14:
                // This is the recording callback set in case 1; it does no work itself and posts
                // ServiceTask 4 to the handler instead.
                bobaKeyboardService.handler.post(new ServiceTask(bobaKeyboardService, 4));
                return unit;
            case 15:
                BobaKeyboardService.openBobaApp(bobaKeyboardService, "buy_credits", 2);
                return unit;
            case 16:
                BobaKeyboardService.openBobaApp(bobaKeyboardService, "sign_in", 2);
                return unit;
            case 17: {
                Vibrator vibrator = null;
                // From API level S the default vibrator comes from VibratorManager; earlier levels
                // read the vibrator service directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Object systemService = bobaKeyboardService.getSystemService("vibrator_manager");
                    // The instanceof checks give null instead of a ClassCastException when the
                    // service is missing or of another type.
                    VibratorManager manager = systemService instanceof VibratorManager ? (VibratorManager) systemService : null;
                    if (manager != null) {
                        vibrator = manager.getDefaultVibrator();
                    }
                } else {
                    Object systemService = bobaKeyboardService.getSystemService("vibrator");
                    if (systemService instanceof Vibrator) {
                        vibrator = (Vibrator) systemService;
                    }
                }
                // Callers get null when no vibrator was found.
                return vibrator;
            }
            case 18: {
                // An open ask panel is closed first; otherwise go back to the keys or open the main app.
                Reference reference = AskPanelActivity.instanceRef;
                // The activity is reached through a reference, so it is null when the reference is
                // unset or cleared.
                AskPanelActivity panel = reference != null ? (AskPanelActivity) reference.get() : null;
                if (panel != null && !panel.isFinishing()) {
                    Reference reference2 = AskPanelActivity.instanceRef;
                    AskPanelActivity current = reference2 != null ? (AskPanelActivity) reference2.get() : null;
                    if (current != null && !current.isFinishing()) {
                        current.finish();
                    }
                    return unit;
                }
                // modeBeforeAsk is cleared on every path past the ask-panel check.
                bobaKeyboardService.modeBeforeAsk = null;
                // In any mode but KEYS, the action returns to the keys, leaving search first with
                // exitSearch(false); only in KEYS does it go on to open the main app.
                if (bobaKeyboardService.inputMode != InputMode.KEYS) {
                    if (bobaKeyboardService.searchMode) {
                        bobaKeyboardService.exitSearch(false);
                    }
                    bobaKeyboardService.inputMode = InputMode.KEYS;
                    bobaKeyboardService.updateCurrentWord();
                    bobaKeyboardService.refreshKeyboard();
                    return unit;
                }
                Intent launchIntentForPackage = bobaKeyboardService.getPackageManager()
                        .getLaunchIntentForPackage(bobaKeyboardService.getString(R.string.boba_main_package));
                // getLaunchIntentForPackage returns null when the package is not installed, and
                // the action then falls through to the URL.
                if (launchIntentForPackage != null) {
                    launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    bobaKeyboardService.startActivity(launchIntentForPackage);
                    return unit;
                }
                String appUrl = bobaKeyboardService.getString(R.string.boba_get_app_url);
                // With a blank URL there is nothing to view, so openBobaApp is used directly.
                if (StringHelpers.isBlank(appUrl)) {
                    BobaKeyboardService.openBobaApp(bobaKeyboardService, null, 6);
                    return unit;
                }
                Object result;
                // startActivity can throw when nothing handles the URL. Any throwable is kept as an
                // ErrorResult and leads to the same openBobaApp fallback.
                try {
                    bobaKeyboardService.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(appUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    result = unit;
                } catch (Throwable failure) {
                    result = new ErrorResult(failure);
                }
                if (ResultUnwrapper.exceptionOrNull(result) != null) {
                    BobaKeyboardService.openBobaApp(bobaKeyboardService, null, 6);
                }
                return unit;
            }
            case 19:
                // Always switches to EMOJI; case 20 toggles instead.
                bobaKeyboardService.inputMode = InputMode.EMOJI;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 20: {
                // EMOJI goes to KEYS and any other mode goes to EMOJI, so KEYS becomes EMOJI and
                // EMOJI becomes KEYS.
                InputMode current = bobaKeyboardService.inputMode;
                InputMode next = InputMode.EMOJI;
                if (current == next) {
                    next = InputMode.KEYS;
                }
                bobaKeyboardService.inputMode = next;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            }
            case 21:
                BobaKeyboardService.openBobaApp(bobaKeyboardService, null, 4);
                return unit;
            case 22:
                bobaKeyboardService.playingAudio = null;
                // Discards the voice note and the text together, leaving an empty buffer.
                bobaKeyboardService.writtenAsIs = false;
                bobaKeyboardService.clearBuffer();
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 23:
                // Discards the voice note and puts asWrittenText in the buffer in place of the
                // earlier text.
                bobaKeyboardService.playingAudio = null;
                bobaKeyboardService.writtenAsIs = false;
                bobaKeyboardService.clearBuffer();
                bobaKeyboardService.buffer.append(bobaKeyboardService.asWrittenText);
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 24: {
                PhraseAudio audio = bobaKeyboardService.playingAudio;
                // Does nothing without a voice note or while busy.
                if (audio != null && !bobaKeyboardService.busy) {
                    MediaPlayer mediaPlayer = bobaKeyboardService.voicePlayer;
                    // Playback that is still running is stopped before a new take is requested.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        bobaKeyboardService.playVoiceNote(audio.file);
                    }
                    if (bobaKeyboardService.edited) {
                        // A rewrite sends asWrittenText again with its style. Otherwise the current
                        // input is sent with the note's text removed as a prefix, with no style and no
                        // language.
                        bobaKeyboardService.generatePhrase(bobaKeyboardService.asWrittenText, true, bobaKeyboardService.asWrittenLanguage, bobaKeyboardService.asWrittenVoiceId, true);
                    } else {
                        String text = audio.text;
                        bobaKeyboardService.generatePhrase(StringHelpers.removePrefix(bobaKeyboardService.buffer.toString(), text), false, "", bobaKeyboardService.asWrittenVoiceId, true);
                    }
                }
                return unit;
            }
            case 25:
                // Always leaves search with true, unlike case 18, which passes false.
                bobaKeyboardService.exitSearch(true);
                return unit;
            case 26:
                bobaKeyboardService.makePhrase();
                return unit;
            case 27:
                // Closes only the translate panel; case 6 toggles it.
                bobaKeyboardService.translatePanel = false;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            case 28:
                // Cancels the scheduled hideBanner so it cannot run after the banner is already
                // dismissed, then clears both banner fields.
                bobaKeyboardService.handler.removeCallbacks(bobaKeyboardService.hideBanner);
                bobaKeyboardService.bannerText = null;
                bobaKeyboardService.bannerAction = null;
                bobaKeyboardService.refreshKeyboard();
                return unit;
            default:
                // The chat list is shown and the old list cleared before the background load,
                // so the refresh shows the loading state.
                bobaKeyboardService.showingChats = true;
                bobaKeyboardService.chatList = null;
                bobaKeyboardService.refreshKeyboard();
                bobaKeyboardService.networkExecutor.execute(new ServiceTask(bobaKeyboardService, 0));
                return unit;
        }
    }
}
