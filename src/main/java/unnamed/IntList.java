package unnamed;

import java.util.Arrays;

/** Ranges of text, each packed in a long (start in the high 32 bits, end in the low 32). */
public final class IntList {
    private long[] items = new long[4];
    private int size;

    public void add(long packed) {
        if (size == items.length) {
            items = Arrays.copyOf(items, size * 2);
        }
        items[size++] = packed;
    }

    public int size() {
        return size;
    }

    public long get(int i) {
        if (i >= size) {
            throw new IndexOutOfBoundsException(i + " of " + size);
        }
        return items[i];
    }

    /** The ranges in order. */
    public RunIterator iterator() {
        return new RunIterator(this);
    }
}
