/*
 * An immutable pair compared by both values in order, so it can serve as a map key; it serializes
 * only when both values can.
 */
package unnamed;

/** Two values held together. */
public final class ValuePair implements java.io.Serializable {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ValuePair)) {
            return false;
        }
        ValuePair pair = (ValuePair) other;
        return Objects2.areEqual(this.first, pair.first) && Objects2.areEqual(this.second, pair.second);
    }

    @Override
    public int hashCode() {
        // Combines the hashes as 31 * h(first) + h(second), so a pair and its swap usually hash
        // apart; ("a", 1) prints as "(a, 1)".
        return Objects2.hashOf(this.first) * 31 + Objects2.hashOf(this.second);
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
