package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The restoration data the engine keeps for the framework. When waitForData is set, a framework
 * "get" that comes before the engine supplied its data is held in pendingResult and answered by
 * provide.
 */
public final class ByteStore {
    public byte[] data;
    public boolean frameworkRequested;
    public boolean engineProvided;
    public final boolean waitForData;
    public MethodResult pendingResult;

    public ByteStore(boolean waitForData) {
        this.waitForData = waitForData;
    }

    /**
     * The engine's restoration data; a held "get" is answered with it.
     */
    public void provide(byte[] data) {
        engineProvided = true;
        this.data = data;
        if (pendingResult != null) {
            pendingResult.success(packageData(data));
            pendingResult = null;
        }
    }

    public static Map packageData(byte[] data) {
        HashMap map = new HashMap();
        map.put("enabled", true);
        map.put("data", data);
        return map;
    }
}
