package unnamed;

/** A finished task that carries either its result or its exception. */
public interface ReportTask {
    boolean isSuccessful();

    Object getResult();

    Exception getException();
}
