/*
 * Appends ints to an array that starts with 8 slots and doubles when full: the 9th add grows it to
 * 16.
 */
package unnamed;

import java.util.Arrays;

/** A growable list of ints. */
public final class IntArray {
    private int[] values = new int[8];
    private int size;

    public int size() {
        return size;
    }

    public int get(int i) {
        return values[i];
    }

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }
}
