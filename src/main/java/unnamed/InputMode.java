package unnamed;

/**
 * What the keyboard shows. The service reads ordinals 2 (PHRASE) and 3 (ASK), so the order is
 * fixed.
 */
public enum InputMode {
    KEYS,
    EMOJI,
    PHRASE,
    ASK
}
