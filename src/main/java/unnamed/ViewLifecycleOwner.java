package unnamed;

/** The owner of a fragment's view lifecycle, passed once the view exists. */
public interface ViewLifecycleOwner {
}
