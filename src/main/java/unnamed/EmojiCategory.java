package unnamed;

import java.util.List;

// One tab of the emoji panel: its icon and its emoji.
public final class EmojiCategory {
    public final String icon;
    public final List emojis;

    public EmojiCategory(String icon, List emojis) {
        this.icon = icon;
        this.emojis = emojis;
    }
}
