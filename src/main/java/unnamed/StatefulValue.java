package unnamed;

/** A value with the state it was taken in. */
public interface StatefulValue {
    Object getValue();

    ValueState getState();
}
