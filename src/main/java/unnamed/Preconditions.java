/*
 * Static guards that throw the matching runtime exception when a condition fails, plus a lookup of
 * the app's build id string resource; the class holds no state.
 */
package unnamed;

/** Precondition checks: argument, state, null and index checks. */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * In this overload and the state one below, the message is the first parameter and the
     * condition the second.
     */
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static Object checkNotNullWithMessage(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /**
     * Valid element indexes run from 0 to size - 1, so for size 3 an index of 3 throws.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    /**
     * Bounds are checked before order: fromIndex -1 with toIndex 0 throws
     * IndexOutOfBoundsException, while fromIndex 2 with toIndex 1 inside size throws
     * IllegalArgumentException. An empty range, where from equals to, passes.
     */
    public static void checkPositionIndexes(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    /**
     * Never returns normally, so a caller that needs a value must still end the branch with its
     * own throw or return.
     */
    public static void unreachable() {
        throw new IllegalStateException("Unreachable");
    }
    /** The build id the app carries as a string resource (the mapping file id first), or null. */
    public static String resolveBuildId(android.content.Context context) {
        android.content.res.Resources resources = context.getResources();
        // getIdentifier returns 0 when no string resource of that name exists in the app's
        // package, which triggers the second name.
        int id = resources.getIdentifier("com.google.firebase.crashlytics.mapping_file_id", "string", context.getPackageName());
        if (id == 0) id = resources.getIdentifier("com.crashlytics.android.build_id", "string", context.getPackageName());
        // The result is null only when neither resource name is defined.
        return id != 0 ? resources.getString(id) : null;
    }
}
