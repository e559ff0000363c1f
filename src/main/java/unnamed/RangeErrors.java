package unnamed;

public final class RangeErrors {
    private RangeErrors() {
    }

    // Throws IndexOutOfBoundsException with the parts joined as its message.
    public static void report(String a, int b, String c, int d, String e) {
        throw new IndexOutOfBoundsException(a + b + c + d + e);
    }
}
