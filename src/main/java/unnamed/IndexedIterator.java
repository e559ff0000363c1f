package unnamed;

import java.util.Iterator;

/**
 * Iterator over the bytes of a ByteSequence, ByteView or ByteSlice. The constructor used sets id:
 * 0, 1 or 2.
 */
public final class IndexedIterator implements Iterator {
    public final int id;
    public int index;
    public final Object source;
    public final int size;

    public IndexedIterator(ByteSlice byteSlice) {
        this.id = 2;
        this.source = byteSlice;
        // The size is read once here, so the iterator covers only the bytes present at
        // construction.
        this.size = byteSlice.size();
    }

    @Override
    public final boolean hasNext() {
        switch (this.id) {
            case 0:
                return this.index < this.size;
            case 1:
                return this.index < this.size;
            default:
                return this.index < this.size;
        }
    }

    @Override
    public final Object next() {
        int i = this.id;
        Object obj = this.source;
        int i2 = this.size;
        Object obj2 = null;
        switch (i) {
            case 0: {
                int i3 = this.index;
                if (i3 < i2) {
                    this.index = i3 + 1;
                    // ByteSequence.byteAt is returned unboxed; the other two sources are boxed
                    // with Byte.valueOf.
                    obj2 = ((ByteSequence) obj).byteAt(i3);
                } else {
                    // Past the end, the index stays where it is and noSuchElement is called.
                    IteratorErrors.noSuchElement();
                }
                return obj2;
            }
            case 1: {
                int i4 = this.index;
                if (i4 < i2) {
                    this.index = i4 + 1;
                    obj2 = Byte.valueOf(((ByteView) obj).byteAt(i4));
                } else {
                    IteratorErrors.noSuchElement();
                }
                return obj2;
            }
            default: {
                int i5 = this.index;
                if (i5 < i2) {
                    this.index = i5 + 1;
                    obj2 = Byte.valueOf(((ByteSlice) obj).byteAt(i5));
                } else {
                    IteratorErrors.noSuchElement();
                }
                return obj2;
            }
        }
    }

    @Override
    public final void remove() {
        // Removal is unsupported for every source.
        switch (this.id) {
            case 0:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    public IndexedIterator(ByteView byteView) {
        this.id = 1;
        this.source = byteView;
        this.size = byteView.size();
    }

    public IndexedIterator(ByteSequence byteSequence) {
        this.id = 0;
        this.source = byteSequence;
        this.size = byteSequence.size();
    }
}
