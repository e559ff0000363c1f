package unnamed;

import android.view.View;

import java.util.ArrayList;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * kind 1: a language in the "Speak in" grid is saved as translateTo, and a language other than
 * "Same language" goes on to the voice choice. kind 2: an emoji is typed and moved to the front of
 * recent_emoji.
 */
public final class StringClickListener implements View.OnClickListener {
    public final BobaKeyboardService service;
    public final String value;
    public final int kind;

    public StringClickListener(BobaKeyboardService service, String value, int kind) {
        this.service = service;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        BobaKeyboardService service = this.service;
        String value = this.value;
        if (kind == 1) {
            service.settings.preferences.edit().putString("translateTo", value).apply();
            if (value.length() == 0) {
                service.translatePanel = false;
                service.choosingVoice = false;
            } else {
                service.choosingVoice = true;
                // The cloned voices are fetched once; null means not loaded yet.
                if (service.cloneVoices == null) {
                    service.networkExecutor.execute(new ServiceTask(service, 1));
                }
            }
            service.refreshKeyboard();
            return;
        }
        service.keyFeedback(view);
        ArrayList recent = service.recentEmoji();
        recent.remove(value);
        recent.add(0, value);
        // At most four rows of eight are kept.
        String joined = CollectionHelpers.joinToString(CollectionHelpers.take(32, recent), " ", "", "", null, 0);
        service.settings.preferences.edit().putString("recent_emoji", joined).apply();
        service.typeText(value);
    }
}
