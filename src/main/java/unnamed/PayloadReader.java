package unnamed;

/** Base of the readers of one kind of tag payload; id is what the reader writes its track to. */
public abstract class PayloadReader {
    public final Object id;

    public PayloadReader(Object id) {
        this.id = id;
    }
}
