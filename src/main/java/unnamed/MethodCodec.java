/*
 * Encodes and decodes method calls and their answers in one of two forms, fixed at construction by
 * the json flag. The binary path builds bytes in a ByteArrayOutputStream through writeValue, which
 * recurses into lists and maps. Decoding walks a little-endian ByteBuffer through readValue in the
 * same order. Success and error answers share one envelope whose first byte, 0 or 1, tells
 * decodeEnvelope which one follows.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A method codec. INSTANCE writes the standard binary form: each value a type byte and its
 * little-endian content (null, booleans, 32 and 64 bit integers, doubles aligned to 8 bytes, UTF-8
 * strings, byte arrays, lists and maps, sizes in 1, 3 or 5 bytes). JSON_INSTANCE writes a call
 * as {"method", "args"} and an answer as a JSON array: [result] or [code, message, details].
 */
public final class MethodCodec {
    public static final MethodCodec INSTANCE = new MethodCodec(false);
    public static final MethodCodec JSON_INSTANCE = new MethodCodec(true);

    public final boolean json;

    public MethodCodec(boolean json) {
        this.json = json;
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        if (json) {
            try {
                JSONObject object = new JSONObject();
                object.put("method", call.method);
                // wrap turns lists, maps and arrays into JSON types, and a null argument becomes
                // JSONObject.NULL.
                object.put("args", JSONObject.wrap(call.arguments));
                return encodeText(object.toString());
            } catch (JSONException e) {
                throw new IllegalArgumentException("Invalid JSON", e);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, call.method);
        writeValue(out, call.arguments);
        return toBuffer(out);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        if (json) {
            try {
                JSONObject object = new JSONObject(decodeText(message));
                Object args = object.opt("args");
                // opt returns JSONObject.NULL for an explicit null, which is turned back into Java
                // null; a missing "method" makes getString throw, reported as Invalid JSON.
                return new MethodCall(object.getString("method"), args == JSONObject.NULL ? null : args);
            } catch (JSONException e) {
                throw new IllegalArgumentException("Invalid JSON", e);
            }
        }
        // readValue and readSize read multi-byte values in the buffer's own order, so it must be
        // set first; this changes the caller's buffer as well.
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object method = readValue(message);
        Object arguments = readValue(message);
        // Bytes left over after the two values mean the message was not one call, so it is
        // rejected just like a method name that is not a string.
        if (!(method instanceof String) || message.hasRemaining()) throw new IllegalArgumentException("Method call corrupted");
        return new MethodCall((String) method, arguments);
    }

    public ByteBuffer encodeSuccess(Object result) {
        if (json) return encodeText(new JSONArray().put(JSONObject.wrap(result)).toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Envelope tag 0 marks a success; decodeEnvelope reads this byte first.
        out.write(0);
        writeValue(out, result);
        return toBuffer(out);
    }

    public ByteBuffer encodeError(String code, String message, Object details) {
        // details go in as the third element, but decodeEnvelope's JSON path reads only the first
        // two.
        if (json) return encodeText(new JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)).toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Envelope tag 1 marks an error: code, message and details follow.
        out.write(1);
        writeValue(out, code);
        writeValue(out, message);
        writeValue(out, details);
        return toBuffer(out);
    }

    /**
     * Reads an answer: the result of a success, or for an error an IllegalStateException carrying
     * the code and message.
     */
    public Object decodeEnvelope(ByteBuffer envelope) {
        if (json) {
            try {
                JSONArray array = new JSONArray(decodeText(envelope));
                // A one-element array is a success. For any other length the first two elements
                // are joined, so ["bad", "msg", null] throws "bad: msg".
                if (array.length() == 1) return array.get(0) == JSONObject.NULL ? null : array.get(0);
                throw new IllegalStateException(array.get(0) + ": " + array.opt(1));
            } catch (JSONException e) {
                throw new IllegalArgumentException("Invalid JSON", e);
            }
        }
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        // Any tag other than 0 is treated as an error; details are never read, and the thrown text
        // is code and message joined by ": ".
        if (envelope.get() == 0) return readValue(envelope);
        Object code = readValue(envelope);
        Object message = readValue(envelope);
        throw new IllegalStateException(code + ": " + message);
    }

    static ByteBuffer encodeText(String text) {
        return ByteBuffer.wrap(text.getBytes(Charsets.UTF_8));
    }

    static String decodeText(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new String(bytes, Charsets.UTF_8);
    }

    static ByteBuffer toBuffer(ByteArrayOutputStream out) {
        // Wraps the bytes at position 0 in little-endian order, ready for readValue.
        return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    static void writeInt(ByteArrayOutputStream out, int value) {
        // The low byte is written first, so 0x01020304 becomes 04 03 02 01;
        // ByteArrayOutputStream.write keeps only the low 8 bits of its argument.
        for (int i = 0; i < 4; i++) out.write(value >>> (8 * i));
    }

    static void writeLong(ByteArrayOutputStream out, long value) {
        for (int i = 0; i < 8; i++) out.write((int) (value >>> (8 * i)));
    }

    static void writeSize(ByteArrayOutputStream out, int size) {
        // Sizes below 254 take one byte, since 254 and 255 are markers. Example: 300 (0x012C) is
        // written as 254, 0x2C, 0x01, and 70000 as 255 followed by four little-endian bytes.
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            out.write(size);
            out.write(size >>> 8);
        } else {
            out.write(255);
            writeInt(out, size);
        }
    }

    static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(3);
            writeInt(out, ((Number) value).intValue());
        } else if (value instanceof Long) {
            out.write(4);
            writeLong(out, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            // Float is widened, so it decodes as Double. Zero bytes pad the output to a multiple
            // of 8 so the double starts aligned. Example: a tag written at offset 10 leaves size
            // 11, so five zeros follow and the double starts at 16.
            out.write(6);
            while (out.size() % 8 != 0) out.write(0);
            writeLong(out, Double.doubleToLongBits(((Number) value).doubleValue()));
        } else if (value instanceof CharSequence) {
            // The size counts UTF-8 bytes, not chars: "é" is one char but two bytes.
            byte[] bytes = value.toString().getBytes(Charsets.UTF_8);
            out.write(7);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.write(8);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            List list = (List) value;
            out.write(12);
            writeSize(out, list.size());
            for (Object item : list) writeValue(out, item);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map) value;
            out.write(13);
            // Entries are written in the map's iteration order; readValue rebuilds a HashMap, so
            // decoding does not keep that order.
            writeSize(out, map.size());
            for (Map.Entry entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            // value cannot be null here because null was handled first, so getClass is reached
            // only with an object.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    static int readSize(ByteBuffer buffer) {
        int size = buffer.get() & 0xff;
        // getChar reads the two bytes as an unsigned 16-bit value, which gives the little-endian
        // value only because the decoders set that order.
        if (size == 254) return buffer.getChar();
        if (size == 255) return buffer.getInt();
        return size;
    }

    static Object readValue(ByteBuffer buffer) {
        // Running out of bytes where a value should start is reported as corruption; a value cut
        // off partway still fails inside the buffer's get calls with BufferUnderflowException.
        if (!buffer.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        // & 0xff makes the tag unsigned, so bytes above 127 reach the default case instead of
        // becoming negative.
        int type = buffer.get() & 0xff;
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            // Skips the same padding writeValue added, measured by buffer position, so both sides
            // must count from the same starting byte.
            case 6:
                while (buffer.position() % 8 != 0) buffer.get();
                return buffer.getDouble();
            case 7:
            case 8: {
                byte[] bytes = new byte[readSize(buffer)];
                buffer.get(bytes);
                // Tags 7 and 8 share the length-prefixed read and differ only in whether the bytes
                // are decoded as UTF-8.
                return type == 7 ? new String(bytes, Charsets.UTF_8) : bytes;
            }
            case 12: {
                int size = readSize(buffer);
                ArrayList list = new ArrayList(size);
                for (int i = 0; i < size; i++) list.add(readValue(buffer));
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                HashMap map = new HashMap();
                // Java evaluates arguments left to right, so the key is read before its value,
                // matching the write order.
                for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
                return map;
            }
            default:
                // Unknown tags are rejected, including 5 and 9 to 11, which writeValue never
                // writes.
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
