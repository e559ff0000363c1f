package unnamed;

/** A callable (function, constructor or property) as reflection sees it. */
public interface KCallableBase {
}
