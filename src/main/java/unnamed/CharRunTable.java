package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The character runs of a document's text: consecutive ranges that together cover it, each with
 * its own (direct) properties, e.g. revision marks or character format. The model keeps it in
 * step with its edits: inserted text joins the run before it, deleted text leaves its runs.
 */
public final class CharRunTable {
    static final class Run {
        int start;
        int end;
        PropertySet props;

        Run(int start, int end, PropertySet props) {
            this.start = start;
            this.end = end;
            this.props = props;
        }
    }

    private final List<Run> runs = new ArrayList<>();

    CharRunTable() {
    }

    /** Makes one run with no properties over [0, length). */
    void reset(int length) {
        runs.clear();
        runs.add(new Run(0, length, PropertySet.EMPTY));
    }

    public int size() {
        return runs.size();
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

    /** The run holding cp. */
    public CharRunIterator runAt(int cp) {
        return new CharRunIterator(indexAt(cp));
    }

    public CharRunIterator iterator() {
        return new CharRunIterator(0);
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
            Run r = runs.get(j);
            int s = r.start <= start ? r.start : Math.max(start, r.start - n);
            int e = r.end <= start ? r.end : Math.max(start, r.end - n);
            r.start = s;
            r.end = e;
            if (s >= e && runs.size() > 1) {
                runs.remove(j);
            }
        }
    }

    /** Gives [start, end) the properties props. */
    public void setProperties(int start, int end, PropertySet props) {
        if (start >= end) {
            return;
        }
        split(start);
        split(end);
        for (Run r : runs) {
            if (r.start >= start && r.end <= end) {
                r.props = props;
            }
        }
        join();
    }

    private void split(int cp) {
        int i = indexAt(cp);
        Run r = runs.get(i);
        if (cp > r.start && cp < r.end) {
            runs.add(i + 1, new Run(cp, r.end, r.props));
            r.end = cp;
        }
    }

    private void join() {
        for (int i = runs.size() - 1; i > 0; i--) {
            Run a = runs.get(i - 1);
            Run b = runs.get(i);
            if (PropertySet.safeEquals(a.props, b.props)) {
                a.end = b.end;
                runs.remove(i);
            }
        }
    }

    List<Run> copyRuns() {
        List<Run> c = new ArrayList<>();
        for (Run r : runs) {
            c.add(new Run(r.start, r.end, r.props));
        }
        return c;
    }

    void restore(List<Run> copy) {
        runs.clear();
        for (Run r : copy) {
            runs.add(new Run(r.start, r.end, r.props));
        }
    }

    /** A run of the table; next() goes on to the following one. */
    public final class CharRunIterator {
        private int index;

        CharRunIterator(int index) {
            this.index = index;
        }

        public boolean atEnd() {
            return index >= runs.size();
        }

        public boolean isEmpty() {
            return atEnd() || runs.get(index).start >= runs.get(index).end;
        }

        public int position() {
            return runs.get(index).start;
        }

        public int getEnd() {
            return runs.get(index).end;
        }

        public PropertySet getProperties() {
            return runs.get(index).props;
        }

        public PropertySet getProps() {
            return getProperties();
        }

        public void setProperties(PropertySet props) {
            Run r = runs.get(index);
            r.props = props != null ? props : PropertySet.EMPTY;
        }

        public CharRunIterator next() {
            index++;
            return this;
        }
    }
}
