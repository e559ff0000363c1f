package unnamed;

/** A dialog fragment; showsDialog tells whether it shows its content in a dialog. */
public class FragmentHolder {
    public boolean showsDialog = true;
}
