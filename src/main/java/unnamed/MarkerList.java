package unnamed;

import java.util.TreeMap;

/** Tab stops of a paragraph: position in points to kind (0 left, 1 centre, 2 right, 3 decimal). */
public final class MarkerList {
    private final TreeMap<Float, Integer> stops = new TreeMap<>();

    public void add(float position, int kind) {
        stops.put(position, kind);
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
