package unnamed;

/** Asks its factories in order. */
public final class CompositeMessageInfoFactory implements MessageInfoFactory {
    public MessageInfoFactory[] factories;
}
