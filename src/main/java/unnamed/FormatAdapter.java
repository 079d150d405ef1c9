package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row's per-cell edge colour arrays (keys 323 to 326, one entry per cell) adapted to a change of
 * its cells: the cells [from, to) merged away, colours set on cells after that, and listeners that
 * reshape each array (cells split). The result goes into a builder or a row.
 */
public final class FormatAdapter {
    static final int[] EDGE_KEYS = {323, 324, 325, 326};

    /** Reshapes one per-cell array. */
    public interface Listener {
        int[] adapt(int[] values);
    }

    public final ArrayList<Listener> listeners = new ArrayList<Listener>();
    private final PropertySet source;
    private final HashMap<Integer, int[]> edges = new HashMap<Integer, int[]>();
    private final ArrayList<int[]> colours = new ArrayList<int[]>();
    private int from;
    private int to;

    public FormatAdapter(PropertySet source) {
        this.source = source;
        prepare();
    }

    /** Starts again from the source row's arrays. */
    public void prepare() {
        edges.clear();
        colours.clear();
        from = to = 0;
        for (int key : EDGE_KEYS) {
            int[] values = (int[]) source.get(key);
            if (values != null) {
                edges.put(key, values.clone());
            }
        }
    }

    /** The cells [from, to) are merged into the one before them. */
    public void setRange(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /** Cell index (counted after the merge) of array key takes colour. */
    public void setEdgeColor(int key, int index, int colour) {
        colours.add(new int[] {key, index, colour});
    }

    public void apply(PropertyBuilder builder) {
        for (int key : EDGE_KEYS) {
            int[] values = edges.get(key);
            if (values == null) {
                continue;
            }
            if (to > from && from < values.length) {
                int end = Math.min(to, values.length);
                int[] merged = new int[values.length - (end - from)];
                System.arraycopy(values, 0, merged, 0, from);
                System.arraycopy(values, end, merged, from, values.length - end);
                values = merged;
            }
            for (Listener listener : listeners) {
                values = listener.adapt(values);
            }
            for (int[] c : colours) {
                if (c[0] == key && c[1] >= 0 && c[1] < values.length) {
                    values[c[1]] = c[2];
                }
            }
            builder.put(key, values);
        }
    }

    public void applyBuilder(PropertyBuilder builder) {
        apply(builder);
    }

    /** Writes the adapted arrays into the row's properties. */
    public void apply(unnamed.writer.CellRange row) {
        PropertyBuilder builder = new PropertyBuilder(row.getProps());
        apply(builder);
        row.document.getParagraphs().entryAt((int) row.packedRange - 1).setProps(builder.build());
    }
}
