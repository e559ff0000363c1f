package unnamed;

/** Reflection without the full reflection library: classes come back as plain Java class references. */
public final class Reflection {
    public static final Reflection factory = new Reflection();

    private Reflection() {
    }

    public static ReflectionTarget getOrCreateClass(Class type) {
        return new JavaClassReference(type);
    }
}
