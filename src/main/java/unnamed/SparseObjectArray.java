/*
 * Maps int keys to objects using two parallel arrays kept sorted by key. get and put binary-search
 * the filled prefix, put shifts entries to insert, and the external methods stream the pairs in
 * key order.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

/** Objects under int keys, kept sorted by key in two parallel arrays; size counts the entries. */
public final class SparseObjectArray {
    int size;
    private int[] keys;
    private Object[] values;

    public SparseObjectArray() {
        this(8);
    }

    public SparseObjectArray(int capacity) {
        keys = new int[Math.max(1, capacity)];
        values = new Object[keys.length];
    }

    public Object get(int key) {
        // The search covers only [0, size), because slots past size are unused.
        int i = Arrays.binarySearch(keys, 0, size, key);
        return i >= 0 ? values[i] : null;
    }

    public void put(int key, Object value) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        // ~i is the insertion point; with keys 2 and 5, putting 3 searches to -2, so i = 1 and 5
        // moves right.
        i = ~i;
        // When full, capacity doubles; the constructor keeps it at least 1, so doubling always
        // grows it.
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        size++;
    }

    public void putAll(SparseObjectArray other) {
        for (int i = 0; i < other.size; i++) {
            put(other.keys[i], other.values[i]);
        }
    }

    public SparseObjectArray copy() {
        // The copy keeps this array's capacity, and putAll adds entries one by one.
        SparseObjectArray c = new SparseObjectArray(keys.length);
        c.putAll(this);
        return c;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeInt(keys[i]);
            out.writeObject(values[i]);
        }
    }

    /**
     * Entries are added through put on top of any existing ones, so a key read twice keeps the
     * later value.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            int key = in.readInt();
            put(key, in.readObject());
        }
    }
}
