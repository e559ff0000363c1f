package unnamed;

/**
 * The key page. refreshKeyboard reads ordinal 0 as the letter rows, 1 as numberRows (the ?123
 * page), 2 as symbolRows (the =\< page); NUMPAD is built apart.
 */
public enum KeyMode {
    LETTERS,
    SYMBOLS,
    SYMBOLS2,
    NUMPAD
}
