package unnamed;

import java.util.TreeMap;

/** Tab stops of a paragraph: position in points to kind (0 left, 1 centre, 2 right, 3 decimal). */
public final class MarkerList {
    private final TreeMap<Float, Integer> stops = new TreeMap<>();

    /**
     * The stops as a .doc paragraph's tab change (sprmPChgTabsPapx) takes them: positions cleared
     * (none: the list is whole), the stops' positions in twips, their count, and each one's
     * leader (type) and alignment (level). Kept in step with the stops.
     */
    public int[] tabPositions = new int[0];
    public int[] tabTypes = new int[0];
    public int count;
    public Entry[] entries = new Entry[0];
    /** The same stops as .docx writes them: positions in twips and each one's TabStop; no cleared positions. */
    public int[] positions = new int[0];
    public TabStop[] tabs = new TabStop[0];
    public int[] clearedPositions;

    /** A stop's leader (0 none) and alignment (its kind). */
    public static final class Entry {
        public final int type;
        public final int level;

        Entry(int type, int level) {
            this.type = type;
            this.level = level;
        }
    }

    public void add(float position, int kind) {
        stops.put(position, kind);
        sync();
    }

    private void sync() {
        count = stops.size();
        tabTypes = new int[count];
        entries = new Entry[count];
        positions = new int[count];
        tabs = new TabStop[count];
        int i = 0;
        for (java.util.Map.Entry<Float, Integer> e : stops.entrySet()) {
            tabTypes[i] = UnitConverter.pointsToTwips(e.getKey());
            positions[i] = tabTypes[i];
            tabs[i] = new TabStop(e.getValue(), 0);
            entries[i++] = new Entry(0, e.getValue());
        }
    }

    public int size() {
        return stops.size();
    }

    /** The first stop after x, or null. */
    public Float next(float x) {
        return stops.higherKey(x);
    }

    /** The stops of base with those of over added, over's kind winning at the same position; either may be null. */
    public static MarkerList merge(MarkerList base, MarkerList over) {
        MarkerList m = new MarkerList();
        if (base != null) {
            m.stops.putAll(base.stops);
        }
        if (over != null) {
            m.stops.putAll(over.stops);
        }
        m.sync();
        return m;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MarkerList && ((MarkerList) o).stops.equals(stops);
    }

    @Override
    public int hashCode() {
        return stops.hashCode();
    }
}
