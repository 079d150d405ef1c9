/*
 * A listener that FormatAdapter.apply runs on each edge colour array after the merge, so every
 * cell of the range gets one entry per part it is split into.
 */
package unnamed;

import unnamed.writer.CellRange;

/** Splits the range's cells in a per-cell array: each entry of the range repeated factor times. */
public final class FormatAdapter$3 implements FormatAdapter.Listener {
    private final int length;
    private final int factor;
    private final int first;

    public FormatAdapter$3(FormatAdapter adapter, int length, int factor, CellRange range) {
        this.length = length;
        this.factor = factor;
        this.first = range.firstIndex;
    }

    @Override
    public int[] adapt(int[] values) {
        // A first index outside the array leaves the array as it is.
        if (first < 0 || first >= values.length) {
            return values;
        }
        int n = Math.min(length, values.length - first);
        // Example: values {a,b,c,d}, first 1, length 2, factor 3 give n = 2 and {a,b,b,b,c,c,c,d},
        // of length 4 + 2 * 2 = 8.
        int[] out = new int[values.length + n * (factor - 1)];
        System.arraycopy(values, 0, out, 0, first);
        int k = first;
        for (int i = first; i < first + n; i++) {
            for (int j = 0; j < factor; j++) {
                out[k++] = values[i];
            }
        }
        // Cells after the range keep their order, shifted past the copies.
        System.arraycopy(values, first + n, out, k, values.length - first - n);
        return out;
    }
}
