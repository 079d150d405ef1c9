package unnamed;

import java.util.Arrays;

/** Ranges of text, each packed in a long (start in the high, end in the low 32 bits), in order. */
public final class IntList {
    private long[] values = new long[4];
    private int size;

    public void add(long value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public int size() {
        return size;
    }

    public long get(int i) {
        if (i < 0 || i >= size) {
            throw new IndexOutOfBoundsException(i + " of " + size);
        }
        return values[i];
    }

    /** Walks the ranges from the first. */
    public RunIterator iterator() {
        return new RunIterator(this);
    }
}
