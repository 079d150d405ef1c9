package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What line layout fills: the line's segments and their characters, the measured pieces and their
 * widths, the line's used width, the spans to lay, list markers, revision events (pending until the
 * piece they precede is measured) and the line's stop flags.
 */
final class LayoutOutput {
    final CellBase context;
    final Pool<Segment> segments = new Pool<>(Segment::new);
    final Pool<Metric> metrics = new Pool<>(Metric::new);
    final Pool<Segment> saved = new Pool<>(Segment::new);
    final Pool<LayoutEvent> pendingMarkers = new Pool<>(LayoutEvent::new);
    final Pool<LayoutEvent> events = new Pool<LayoutEvent>(LayoutEvent::new) {
        @Override
        void emit(LayoutEvent event) {
            add(event);
            if (event.index >= metrics.size()) {
                pendingMarkers.add(event);
            }
        }
    };
    private final Pool<ListMarker> listMarkers = new Pool<>(ListMarker::new);
    final Spans spans = new Spans();
    char[] buffer = new char[256];
    int bufferPos;
    float[] widths = new float[64];
    float width;
    /** The count of measured pieces in the line. */
    int depth;
    boolean stopAtBreak;
    boolean needsFixup;
    boolean fixupPending;
    ExtraInfo extraInfo;

    LayoutOutput(CellBase context) {
        this.context = context;
    }

    void ensureCapacity(int needed) {
        if (needed > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(needed, buffer.length * 2));
        }
    }

    /** Whether spans are left to lay after the current one. */
    boolean hasMore() {
        return spans.queue != null && spans.queue.peek() != null;
    }

    Pool<ListMarker> listMarkerPool() {
        return listMarkers;
    }

    /** The index the next measured piece takes. */
    int nextIndex() {
        return metrics.size();
    }

    void clearState() {
        width = 0;
        bufferPos = 0;
        depth = 0;
        stopAtBreak = false;
        metrics.clear();
        events.clear();
        pendingMarkers.clear();
        listMarkers.clear();
    }

    /** A segment left over for the next pass. */
    static final class ExtraInfo {
        Segment pending;
    }

    /** The spans of the paragraph; the queue made last reads them. */
    static final class Spans extends ArrayList<TextSpan> {
        SpanQueue<TextSpan> queue;

        SpanQueue<TextSpan> createQueue() {
            queue = new SpanQueue<>(this);
            return queue;
        }
    }

    /** A list of items made on demand, the last one on top. */
    static class Pool<T> extends ArrayList<T> {
        private final java.util.function.Supplier<T> factory;

        Pool(java.util.function.Supplier<T> factory) {
            this.factory = factory;
        }

        T obtain() {
            T item = factory.get();
            add(item);
            return item;
        }

        T peek() {
            return isEmpty() ? null : get(size() - 1);
        }

        void replace(T old, T item) {
            int i = indexOf(old);
            if (i >= 0) {
                set(i, item);
            }
        }

        void reset() {
            clear();
        }

        void emit(T item) {
            add(item);
        }
    }
}
