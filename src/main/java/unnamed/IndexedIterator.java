/*
 * Walks indexes 0 to size minus 1 of one of three byte containers and returns each byte as an
 * object. The kind set by the constructor decides which cast and accessor next() applies to
 * source, and index is the only field that changes. For a source of size 3, next() returns the
 * bytes at 0, 1 and 2, and after that hasNext() is false.
 */
package unnamed;

import java.util.Iterator;

/**
 * Iterator over the bytes of a ByteSequence, ByteView or ByteSlice. The constructor used sets kind:
 * 0, 1 or 2.
 */
public final class IndexedIterator implements Iterator {
    public final int kind;
    /**
     * Starts at 0 and counts the elements returned so far.
     */
    public int index;
    public final Object source;
    /**
     * Read once in the constructor, so a later change in the source's size is not seen by this
     * iterator.
     */
    public final int size;

    public IndexedIterator(ByteSlice byteSlice) {
        this.kind = 2;
        this.source = byteSlice;
        this.size = byteSlice.size();
    }

    @Override
    public final boolean hasNext() {
        // All three kinds use the same bound test.
        switch (this.kind) {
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
        Object value = null;
        switch (this.kind) {
            case 0: {
                int index = this.index;
                // Past the end, IteratorErrors.noSuchElement() is called and index is not
                // advanced.
                if (index < this.size) {
                    this.index = index + 1;
                    // ByteSequence.byteAt is returned as it is; the two other kinds box their byte
                    // with Byte.valueOf.
                    value = ((ByteSequence) this.source).byteAt(index);
                } else {
                    IteratorErrors.noSuchElement();
                }
                return value;
            }
            case 1: {
                int index = this.index;
                if (index < this.size) {
                    this.index = index + 1;
                    value = Byte.valueOf(((ByteView) this.source).byteAt(index));
                } else {
                    IteratorErrors.noSuchElement();
                }
                return value;
            }
            default: {
                int index = this.index;
                if (index < this.size) {
                    this.index = index + 1;
                    value = Byte.valueOf(((ByteSlice) this.source).byteAt(index));
                } else {
                    IteratorErrors.noSuchElement();
                }
                return value;
            }
        }
    }

    @Override
    public final void remove() {
        // Removal is refused for every kind.
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    public IndexedIterator(ByteView byteView) {
        this.kind = 1;
        this.source = byteView;
        this.size = byteView.size();
    }

    public IndexedIterator(ByteSequence byteSequence) {
        this.kind = 0;
        this.source = byteSequence;
        this.size = byteSequence.size();
    }
}
