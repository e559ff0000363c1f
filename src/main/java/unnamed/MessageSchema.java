/*
 * Declares the operations a lite message type supports: equality, hashing, size, writing, reading,
 * merging, initialization checks and making a message immutable.
 */
package unnamed;

import java.io.IOException;

public interface MessageSchema {
    boolean equalsOf(LiteMessage first, LiteMessage second);

    int hashCodeOf(LiteMessage message);

    boolean isInitialized(Object message);

    void makeImmutable(Object message);

    void mergeFrom(Object destination, Object source);

    LiteMessage newInstance();

    void readFrom(Object message, MessageReader reader) throws IOException;

    int sizeOf(LiteMessage message);

    void writeTo(Object message, MessageWriter writer, ExtensionLookup extensionRegistry) throws IOException;
}
