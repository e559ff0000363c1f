package unnamed;

/** The built-in message info factories: kind 0 for generated messages, kind 1 the empty fallback. */
public final class DefaultFactory implements MessageInfoFactory {
    public static final DefaultFactory generatedFactory = new DefaultFactory(0);
    public final int kind;

    public DefaultFactory(int kind) {
        this.kind = kind;
    }
}
