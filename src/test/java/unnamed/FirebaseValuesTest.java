/*
 * Checks that value classes base equals, hashCode and toString on their fields, and that EventType
 * numbers and Encoding's null check behave as expected. Each comparison builds two separate
 * instances, so identity never makes an assertion pass.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FirebaseValuesTest {
    /**
     * Every field is fixed except appGroupId, so any inequality between two results comes from
     * that last field alone.
     */
    private static CoreFirebaseOptions options(String appGroupId) {
        return new CoreFirebaseOptions("key", "app", "sender", "project", "auth", "https://db", "bucket", "G-1", "UA-1",
                "scheme", "android", "ios", "bundle", appGroupId);
    }

    @Test
    public void firebaseOptionsCompareEveryField() {
        assertEquals(options("group"), options("group"));
        assertEquals(options("group").hashCode(), options("group").hashCode());
        assertNotEquals(options("group"), options("other"));
        // A null field on one side is not equal to a set value, so null is compared like any other
        // field.
        assertNotEquals(options("group"), options(null));
        String text = options("group").toString();
        // The text has the form "CoreFirebaseOptions(name=value, ...)" with fields in constructor
        // order. It is checked at its start, middle and end instead of being compared whole.
        assertTrue(text, text.startsWith("CoreFirebaseOptions(apiKey=key, appId=app, messagingSenderId=sender, projectId=project, "));
        assertTrue(text, text.contains(", databaseURL=https://db, storageBucket=bucket, ") && text.contains(", deepLinkURLScheme=scheme, "));
        assertTrue(text, text.endsWith(", iosBundleId=bundle, appGroupId=group)"));
    }

    @Test
    public void smallValuesCompareByTheirFields() {
        assertEquals(0, EventType.EVENT_TYPE_UNKNOWN.getNumber());
        assertEquals(1, EventType.SESSION_START.getNumber());

        assertEquals(new Encoding("proto"), new Encoding("proto"));
        assertEquals(new Encoding("proto").hashCode(), new Encoding("proto").hashCode());
        assertNotEquals(new Encoding("proto"), new Encoding("json"));
        // Encoding renders its name in double quotes inside braces, which differs from the bracket
        // style of the other two classes.
        assertEquals("Encoding{name=\"json\"}", new Encoding("json").toString());
        // The constructor rejects a null name with a NullPointerException whose message is "name
        // is null".
        assertEquals("name is null", assertThrows(NullPointerException.class, () -> new Encoding(null)).getMessage());

        StringListResult json = new StringListResult("[\"a\"]", StringListKind.JSON_ENCODED);
        assertEquals(json, new StringListResult("[\"a\"]", StringListKind.JSON_ENCODED));
        assertEquals(json.hashCode(), new StringListResult("[\"a\"]", StringListKind.JSON_ENCODED).hashCode());
        // Equality covers both the value and its kind, so the same JSON text under a different
        // kind counts as a different result.
        assertNotEquals(json, new StringListResult("[\"a\"]", StringListKind.PLATFORM_ENCODED));
        assertNotEquals(json, new StringListResult("[\"b\"]", StringListKind.JSON_ENCODED));
        assertEquals("StringListResult(jsonEncodedValue=[\"a\"], type=JSON_ENCODED)", json.toString());
    }
}
