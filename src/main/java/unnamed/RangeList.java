package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/** Disjoint ranges [start, end) of cell indexes, in order. */
public final class RangeList implements Iterable<Range> {
    private final ArrayList<Range> ranges = new ArrayList<Range>();

    public void add(int start, int end) {
        if (start < end) {
            ranges.add(new Range(start, end));
        }
    }

    /** Takes [start, end) out of the ranges, splitting those it lies inside. */
    public void excludeRange(int start, int end) {
        ArrayList<Range> kept = new ArrayList<Range>();
        for (Range r : ranges) {
            if (r.end <= start || r.start >= end) {
                kept.add(r);
                continue;
            }
            if (r.start < start) {
                kept.add(new Range(r.start, start));
            }
            if (r.end > end) {
                kept.add(new Range(end, r.end));
            }
        }
        ranges.clear();
        ranges.addAll(kept);
    }

    @Override
    public Iterator<Range> iterator() {
        return ranges.iterator();
    }
}
