package unnamed;

/** A value could not be converted, such as an integer that overflows its type. */
public final class ConversionException extends Exception {
    public ConversionException(String message) {
        super(message);
    }
}
