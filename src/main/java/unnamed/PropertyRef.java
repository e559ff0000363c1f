package unnamed;

/** A reference to a property. */
public interface PropertyRef extends KCallableBase {
}
