package unnamed;

import java.util.List;

/** A reading position over a list of spans: peek, poll, restart, or go back to a given span. */
final class SpanQueue<T> {
    private final List<T> items;
    private int index;

    SpanQueue(List<T> items) {
        this.items = items;
    }

    T peek() {
        return index < items.size() ? items.get(index) : null;
    }

    T poll() {
        return index < items.size() ? items.get(index++) : null;
    }

    void reset() {
        index = 0;
    }

    /** Makes span the next one read. */
    void setCurrent(T span) {
        int i = items.indexOf(span);
        if (i >= 0) {
            index = i;
        }
    }
}
