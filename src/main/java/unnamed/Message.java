package unnamed;

/** One event sent by a player: kind says which listener call it is, tagged with its type and period. */
public final class Message {
    public final int kind;
    public PeriodId periodId;
    public int eventType;

    public Message(int kind) {
        this.kind = kind;
    }
}
