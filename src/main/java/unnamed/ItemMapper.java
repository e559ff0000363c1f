package unnamed;

/** Maps one item to another. */
public interface ItemMapper {
    Object apply(Object item);
}
