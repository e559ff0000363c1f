/*
 * An object stream that resolves only the classes in a fixed list: ArrayList, the list type
 * returned by Arrays.asList, String, and String arrays.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Set;

public final class SafeObjectInputStream extends ObjectInputStream {
    @Override
    public final Class resolveClass(ObjectStreamClass objectStreamClass) throws IOException, ClassNotFoundException {
        Set allowedNames = SetFactory.setOf(new String[]{"java.util.Arrays$ArrayList", "java.util.ArrayList", "java.lang.String", "[Ljava.lang.String;"});
        String name = objectStreamClass != null ? objectStreamClass.getName() : null;
        // Any other class name makes resolveClass throw ClassNotFoundException, which stops the
        // read. A descriptor with no name is passed straight to the superclass.
        boolean rejected = name != null && !allowedNames.contains(name);
        if (!rejected) {
            return super.resolveClass(objectStreamClass);
        }
        throw new ClassNotFoundException(objectStreamClass.getName());
    }

    public SafeObjectInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
