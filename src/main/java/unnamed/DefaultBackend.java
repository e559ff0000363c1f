/*
 * Adds device, locale and time zone data to a transport event's metadata and returns the event
 * that withMetadata gives back; every value is stored as a string.
 */
package unnamed;

import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The default transport backend. decorate adds the device's description to an event's metadata.
 */
public final class DefaultBackend implements Backend {
    public TransportEvent decorate(TransportEvent event) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", Build.MODEL);
        metadata.put("manufacturer", Build.MANUFACTURER);
        metadata.put("device", Build.DEVICE);
        metadata.put("product", Build.PRODUCT);
        metadata.put("locale", Locale.getDefault().getLanguage());
        metadata.put("country", Locale.getDefault().getCountry());
        // The zone's offset at the event's own time, in whole seconds: a zone at UTC+1 gives
        // 3600000 ms, so "3600"; integer division drops any leftover milliseconds.
        metadata.put("tz-offset", String.valueOf(TimeZone.getDefault().getOffset(event.eventMillis) / 1000));
        return event.withMetadata(metadata);
    }
}
