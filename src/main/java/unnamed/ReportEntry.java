package unnamed;

/** One entry of a report, holding its payload. */
public final class ReportEntry {
    public final Object payload;

    public ReportEntry(Object payload) {
        this.payload = payload;
    }
}
