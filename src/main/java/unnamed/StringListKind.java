package unnamed;

/**
 * How a stored string list was read: encoded by the platform, JSON-encoded, or a plain string
 * where a list was expected.
 */
public enum StringListKind {
    PLATFORM_ENCODED,
    JSON_ENCODED,
    UNEXPECTED_STRING
}
