/*
 * Pairs a string value with its StringListKind as an immutable value whose equals, hashCode and
 * toString all use both fields.
 */
package unnamed;

public final class StringListResult {
    public final String jsonEncodedValue;
    public final StringListKind type;

    public StringListResult(String jsonEncodedValue, StringListKind type) {
        this.jsonEncodedValue = jsonEncodedValue;
        this.type = type;
    }

    @Override
    public final boolean equals(Object obj) {
        // An exact class match is required, so null and other classes are unequal before the
        // identity check.
        if (obj == null || !obj.getClass().equals(StringListResult.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        StringListResult stringListResult = (StringListResult) obj;
        return Objects2.areEqual(this.jsonEncodedValue, stringListResult.jsonEncodedValue) && Objects2.areEqual(this.type, stringListResult.type);
    }

    @Override
    public final int hashCode() {
        // The hash is (C*31 + h(value))*31 + h(type), with C the class hash.
        int hash = StringListResult.class.hashCode() * 31;
        hash = (Objects2.hashOf(this.jsonEncodedValue) + hash) * 31;
        return Objects2.hashOf(this.type) + hash;
    }

    @Override
    public final String toString() {
        return "StringListResult(jsonEncodedValue=" + this.jsonEncodedValue + ", type=" + this.type + ")";
    }
}
