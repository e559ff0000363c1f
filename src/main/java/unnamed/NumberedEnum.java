package unnamed;

/**
 * An enum constant with a fixed number.
 */
public interface NumberedEnum {
    int getNumber();
}
