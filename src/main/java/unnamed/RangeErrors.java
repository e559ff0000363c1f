package unnamed;

public final class RangeErrors {
    private RangeErrors() {
    }

    // Throws IndexOutOfBoundsException with the parts joined as its message.
    public static void report(String before, int first, String between, int second, String after) {
        throw new IndexOutOfBoundsException(before + first + between + second + after);
    }
}
