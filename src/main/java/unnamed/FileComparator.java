package unnamed;

import java.io.File;
import java.util.Comparator;

/** Kind 0 orders files newest first (by last-modified time), so a cache keeps its first entries. */
public final class FileComparator implements Comparator {
    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
    }
}
