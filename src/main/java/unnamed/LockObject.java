package unnamed;

/** Lock that a decoder's counters are updated under; taking it makes the latest counts visible. */
public final class LockObject {
}
