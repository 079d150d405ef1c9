package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The character runs of a document's text: consecutive ranges that together cover it, each with
 * its own (direct) properties, e.g. revision marks or character format. The model keeps it in
 * step with its edits: inserted text joins the run before it, deleted text leaves its runs.
 */
public final class CharRunTable {
    private final List<CharRunIterator> runs = new ArrayList<>();
    /** The place after the last run. */
    private final CharRunIterator sentinel = new CharRunIterator(0, 0, PropertySet.EMPTY);

    CharRunTable() {
    }

    /** Makes one run with no properties over [0, length). */
    void reset(int length) {
        runs.clear();
        runs.add(new CharRunIterator(0, length, PropertySet.EMPTY));
    }

    public int size() {
        return runs.size();
    }

    /** Whether the runs cover no character. */
    public boolean isEmpty() {
        return runs.isEmpty() || runs.get(runs.size() - 1).end == 0;
    }

    private int indexAt(int cp) {
        for (int i = 0; i < runs.size(); i++) {
            if (cp < runs.get(i).end) {
                return i;
            }
        }
        return runs.size() - 1;
    }

    /** The properties of the character at cp. */
    public PropertySet getProperties(int cp) {
        return runs.get(indexAt(cp)).props;
    }

    /** The run holding cp: the same object for every cp of one run until the runs change. */
    public CharRunIterator runAt(int cp) {
        return runs.get(indexAt(cp));
    }

    public CharRunIterator getRun(int cp) {
        return runAt(cp);
    }

    public CharRunIterator getRunAt(int cp) {
        return runAt(cp);
    }

    public CharRunIterator iteratorAt(int cp) {
        return runAt(cp);
    }

    public CharRunIterator findRun(int cp) {
        return runAt(cp);
    }

    public CharRunIterator iterator() {
        return runs.get(0);
    }

    /** Text of n characters was inserted at cp: the run before cp (or at it, at the start) takes it. */
    void inserted(int cp, int n) {
        int i = cp > 0 ? indexAt(cp - 1) : 0;
        runs.get(i).end += n;
        for (int j = i + 1; j < runs.size(); j++) {
            runs.get(j).start += n;
            runs.get(j).end += n;
        }
    }

    /** [start, end) was deleted. */
    void deleted(int start, int end) {
        int n = end - start;
        for (int j = runs.size() - 1; j >= 0; j--) {
            CharRunIterator r = runs.get(j);
            int s = r.start <= start ? r.start : Math.max(start, r.start - n);
            int e = r.end <= start ? r.end : Math.max(start, r.end - n);
            r.start = s;
            r.end = e;
            if (s >= e && runs.size() > 1) {
                runs.remove(j);
            }
        }
    }

    /** The run holding cp is split there: the part from cp on takes props. */
    public void insert(int cp, PropertySet props) {
        setRunProps(cp, props);
    }

    public CharRunIterator getCharRun(int cp) {
        return runAt(cp);
    }

    /** Starts a run at pos with props, to the end of the run holding pos. */
    public void setRunProps(int pos, PropertySet props) {
        setProperties(pos, runAt(pos).getEnd(), props);
    }

    /** Gives [start, end) the properties props. */
    public void setProperties(int start, int end, PropertySet props) {
        if (start >= end) {
            return;
        }
        split(start);
        split(end);
        for (CharRunIterator r : runs) {
            if (r.start >= start && r.end <= end) {
                r.props = props;
            }
        }
        join();
    }

    void split(int cp) {
        int i = indexAt(cp);
        CharRunIterator r = runs.get(i);
        if (cp > r.start && cp < r.end) {
            runs.add(i + 1, new CharRunIterator(cp, r.end, r.props));
            r.end = cp;
        }
    }

    private void join() {
        for (int i = runs.size() - 1; i > 0; i--) {
            CharRunIterator a = runs.get(i - 1);
            CharRunIterator b = runs.get(i);
            if (PropertySet.safeEquals(a.props, b.props)) {
                a.end = b.end;
                runs.remove(i);
            }
        }
    }

    List<CharRunIterator> copyRuns() {
        List<CharRunIterator> c = new ArrayList<>();
        for (CharRunIterator r : runs) {
            c.add(new CharRunIterator(r.start, r.end, r.props));
        }
        return c;
    }

    void restore(List<CharRunIterator> copy) {
        runs.clear();
        for (CharRunIterator r : copy) {
            runs.add(new CharRunIterator(r.start, r.end, r.props));
        }
    }

    /** A run of the table, [position(), getEnd()) with its properties; next() is the following run. */
    public final class CharRunIterator implements StreamEntry.NodeRef<PropertySet> {
        int start;
        int end;
        PropertySet props;

        CharRunIterator(int start, int end, PropertySet props) {
            this.start = start;
            this.end = end;
            this.props = props;
        }

        public boolean isEndMark() {
            return atEnd();
        }

        public boolean atEnd() {
            return this == sentinel;
        }

        /** Throws when the run is no longer one of the table's (the runs changed since it was found). */
        public void ensureValid() {
            if (this != sentinel && !runs.contains(this)) {
                throw new IllegalStateException("The run is no longer in the table");
            }
        }

        public boolean isAtEnd() {
            return atEnd();
        }

        public PropertySet getCharacterProperties() {
            return props;
        }

        public boolean isEmpty() {
            return start >= end;
        }

        public int position() {
            return start;
        }

        public int length() {
            return getEnd() - position();
        }

        public int getEnd() {
            return end;
        }

        public int end() {
            return end;
        }

        public PropertySet getProperties() {
            return props;
        }

        public PropertySet getRunProperties() {
            return getProperties();
        }

        public PropertySet getProps() {
            return props;
        }

        @Override
        public PropertySet getData() {
            return props;
        }

        public void setProperties(PropertySet props) {
            this.props = props != null ? props : PropertySet.EMPTY;
        }

        public void setProps(PropertySet props) {
            setProperties(props);
        }

        public PropertySet getStyle() {
            return props;
        }

        /** The run's range, packed (PackedRange). */
        public long packedRange() {
            return ((long) start << 32) | end;
        }

        public CharRunIterator nextRun() {
            return next();
        }

        /** The following run, or the sentinel after the last. */
        public CharRunIterator next() {
            int i = runs.indexOf(this);
            return i >= 0 && i + 1 < runs.size() ? runs.get(i + 1) : sentinel;
        }
    }
}
