/*
 * Each call makes a new, empty ByteCollector.
 */
package unnamed;

public final class ByteCollectors {
    public static ByteCollector create() {
        return new ByteCollector();
    }
}
