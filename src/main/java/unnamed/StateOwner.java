package unnamed;

/** Holds the current state. */
public class StateOwner {
    public ValueState currentState;
}
