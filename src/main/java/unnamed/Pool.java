package unnamed;

import java.util.Arrays;

/** A growable set of ints, starting with room for the given count. */
public final class Pool {
    public int[] items;
    public int size;

    public Pool(int capacity) {
        this.items = new int[capacity];
    }

    /** Adds the value unless it is already held; returns whether it was added. */
    public boolean add(int value) {
        for (int i = 0; i < this.size; i++) {
            if (this.items[i] == value) {
                return false;
            }
        }
        if (this.size == this.items.length) {
            this.items = Arrays.copyOf(this.items, Math.max(4, this.size * 2));
        }
        this.items[this.size++] = value;
        return true;
    }
}
