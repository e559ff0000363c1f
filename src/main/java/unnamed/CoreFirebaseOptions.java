/*
 * Holds fourteen string settings as an immutable value whose equality, hash and text form all
 * cover every field. equals and hashCode walk the fields in the same declaration order, and
 * toString prints them in that order too, so a field added here needs a matching step in each of
 * the three methods.
 */
package unnamed;

public final class CoreFirebaseOptions {
    public final String apiKey;
    public final String appId;
    public final String messagingSenderId;
    public final String projectId;
    public final String authDomain;
    public final String databaseUrl;
    public final String storageBucket;
    public final String measurementId;
    public final String trackingId;
    public final String deepLinkUrlScheme;
    public final String androidClientId;
    public final String iosClientId;
    public final String iosBundleId;
    public final String appGroupId;

    public CoreFirebaseOptions(String apiKey, String appId, String messagingSenderId, String projectId, String authDomain, String databaseUrl, String storageBucket, String measurementId, String trackingId, String deepLinkUrlScheme, String androidClientId, String iosClientId, String iosBundleId, String appGroupId) {
        this.apiKey = apiKey;
        this.appId = appId;
        this.messagingSenderId = messagingSenderId;
        this.projectId = projectId;
        this.authDomain = authDomain;
        this.databaseUrl = databaseUrl;
        this.storageBucket = storageBucket;
        this.measurementId = measurementId;
        this.trackingId = trackingId;
        this.deepLinkUrlScheme = deepLinkUrlScheme;
        this.androidClientId = androidClientId;
        this.iosClientId = iosClientId;
        this.iosBundleId = iosBundleId;
        this.appGroupId = appGroupId;
    }

    @Override
    public final boolean equals(Object obj) {
        // Requires the exact runtime class rather than instanceof, so null and objects of any
        // other class compare unequal before the identity shortcut is tried.
        if (obj == null || !obj.getClass().equals(CoreFirebaseOptions.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        CoreFirebaseOptions coreFirebaseOptions = (CoreFirebaseOptions) obj;
        // Compares field by field with Objects2.areEqual in declaration order and stops at the
        // first mismatch, so two instances are equal only when all fourteen pairs match.
        return Objects2.areEqual(this.apiKey, coreFirebaseOptions.apiKey) && Objects2.areEqual(this.appId, coreFirebaseOptions.appId) && Objects2.areEqual(this.messagingSenderId, coreFirebaseOptions.messagingSenderId) && Objects2.areEqual(this.projectId, coreFirebaseOptions.projectId) && Objects2.areEqual(this.authDomain, coreFirebaseOptions.authDomain) && Objects2.areEqual(this.databaseUrl, coreFirebaseOptions.databaseUrl) && Objects2.areEqual(this.storageBucket, coreFirebaseOptions.storageBucket) && Objects2.areEqual(this.measurementId, coreFirebaseOptions.measurementId) && Objects2.areEqual(this.trackingId, coreFirebaseOptions.trackingId) && Objects2.areEqual(this.deepLinkUrlScheme, coreFirebaseOptions.deepLinkUrlScheme) && Objects2.areEqual(this.androidClientId, coreFirebaseOptions.androidClientId) && Objects2.areEqual(this.iosClientId, coreFirebaseOptions.iosClientId) && Objects2.areEqual(this.iosBundleId, coreFirebaseOptions.iosBundleId) && Objects2.areEqual(this.appGroupId, coreFirebaseOptions.appGroupId);
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with the class hash times 31, then for each field adds its
        // Objects2.hashOf value and multiplies by 31 again; the last field is added without a
        // final multiply. For two fields a and b this gives (C*31 + h(a))*31 + h(b), so swapping
        // two values usually changes the result, and the int arithmetic wraps on overflow.
        int hash = CoreFirebaseOptions.class.hashCode() * 31;
        hash = (Objects2.hashOf(this.apiKey) + hash) * 31;
        hash = (Objects2.hashOf(this.appId) + hash) * 31;
        hash = (Objects2.hashOf(this.messagingSenderId) + hash) * 31;
        hash = (Objects2.hashOf(this.projectId) + hash) * 31;
        hash = (Objects2.hashOf(this.authDomain) + hash) * 31;
        hash = (Objects2.hashOf(this.databaseUrl) + hash) * 31;
        hash = (Objects2.hashOf(this.storageBucket) + hash) * 31;
        hash = (Objects2.hashOf(this.measurementId) + hash) * 31;
        hash = (Objects2.hashOf(this.trackingId) + hash) * 31;
        hash = (Objects2.hashOf(this.deepLinkUrlScheme) + hash) * 31;
        hash = (Objects2.hashOf(this.androidClientId) + hash) * 31;
        hash = (Objects2.hashOf(this.iosClientId) + hash) * 31;
        hash = (Objects2.hashOf(this.iosBundleId) + hash) * 31;
        return Objects2.hashOf(this.appGroupId) + hash;
    }

    @Override
    public final String toString() {
        // Each StringHelpers call receives alternating values and labels and ends on the label
        // whose value opens the next call. Two labels, databaseURL and deepLinkURLScheme, spell
        // URL in upper case, unlike the field names.
        StringBuilder sb = StringHelpers.start("CoreFirebaseOptions(apiKey=", this.apiKey, ", appId=", this.appId, ", messagingSenderId=");
        StringHelpers.appendParts(sb, this.messagingSenderId, ", projectId=", this.projectId, ", authDomain=");
        StringHelpers.appendParts(sb, this.authDomain, ", databaseURL=", this.databaseUrl, ", storageBucket=");
        StringHelpers.appendParts(sb, this.storageBucket, ", measurementId=", this.measurementId, ", trackingId=");
        StringHelpers.appendParts(sb, this.trackingId, ", deepLinkURLScheme=", this.deepLinkUrlScheme, ", androidClientId=");
        StringHelpers.appendParts(sb, this.androidClientId, ", iosClientId=", this.iosClientId, ", iosBundleId=");
        return sb.append(this.iosBundleId).append(", appGroupId=").append(this.appGroupId).append(")").toString();
    }
}
