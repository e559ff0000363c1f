/*
 * Identifies a period by uid and ad group, with value equality so ids can be compared and used as
 * hash keys.
 */
package unnamed;

/** Names a period by its uid; adGroupIndex -1 means content rather than an ad. */
public final class PeriodId {
    public final Object uid;
    public final int adGroupIndex;

    public PeriodId(Object uid, int adGroupIndex) {
        this.uid = uid;
        this.adGroupIndex = adGroupIndex;
    }

    public boolean isAd() {
        return this.adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PeriodId)) {
            return false;
        }
        PeriodId other = (PeriodId) obj;
        // A content id (-1) and an ad id with the same uid are not equal.
        return Objects2.areEqual(this.uid, other.uid) && this.adGroupIndex == other.adGroupIndex;
    }

    @Override
    public int hashCode() {
        // Example: a uid hashing to 10 with adGroupIndex -1 gives 10 * 31 - 1 = 309; a null uid
        // counts as 0.
        return Objects2.hashOf(this.uid) * 31 + this.adGroupIndex;
    }
}
