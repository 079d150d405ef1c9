/*
 * Holds a half-open integer range [start, end) and keeps up to MAX_POOL_SIZE spare instances in a
 * static singly linked free list guarded by POOL_LOCK. obtain, obtainRange and copy pop a node
 * from that list, or allocate one when the list is empty, and fill in its bounds. recycle pushes
 * an instance back, so a caller must stop using it afterwards because a later obtain can hand it
 * out again. intersect and intersectPacked also return pooled instances.
 */
package unnamed;

public final class IntRange {
    private static final Object POOL_LOCK = new Object();
    private static int MAX_POOL_SIZE = 32;
    private static IntRange poolHead;
    private static int poolSize;
    private static int instanceCount = 0;

    /**
     * Link to the next free instance while this one sits in the pool; cleared when it is handed
     * out.
     */
    protected IntRange nextInPool;

    public int start;
    public int end;

    private IntRange() {
        this(0, 0);
    }

    private IntRange(int position) {
        this(position, position);
    }

    private IntRange(int start, int end) throws InvalidRangeException {

        // Negative bounds or start after end throw, so (5, 3) fails while (4, 4) gives an empty
        // range.
        if (start < 0 || start > end || end < 0) {
            throw new InvalidRangeException(
                    "Invalid range: [" + start + "," + end + ")");
        }

        this.start = start;
        this.end = end;
    }

    private IntRange(IntRange other) {
        this(other.start, other.end);
    }

    public static IntRange obtain() {
        return obtainFromPool();
    }

    private static IntRange obtainFromPool() {
        synchronized (POOL_LOCK) {
            if (poolHead != null) {
                IntRange node = poolHead;
                poolHead = node.nextInPool;
                node.nextInPool = null;

                // Clears the bounds left by the previous user, so the node starts as [0, 0).
                node.reset();
                poolSize--;
                return node;
            }
        }
        // Reached only when the pool is empty; allocation happens outside the lock.
        return new IntRange();
    }

    public static IntRange copy(IntRange range) {
        return obtainRange(range.start, range.end);
    }

    public static IntRange obtainRange(int start, int end) {
        IntRange node = obtainFromPool();
        node.start = start;
        node.end = end;
        return node;
    }

    public static boolean rangesOverlap(
            int start1, int end1, int textLen1,
            int start2, int end2, int textLen2) {
        return end1 > start2 && start1 < end2;
    }

    public final IntRange intersectPacked(long packed) {
        // Upper 32 bits hold start and lower 32 bits hold end, the layout used by PackedRange.
        int start = (int) (packed >>> 32);
        int end = (int) packed;

        // Strict comparisons mean ranges that only touch do not intersect: [0,5) with [5,8) gives
        // null, while [0,5) with [3,8) gives [3,5).
        if (end > this.start && start < this.end) {
            return obtainRange(Math.max(this.start, start), Math.min(this.end, end));
        }

        return null;
    }


    public final void assignFrom(IntRange range) {
        start = range.start;
        end = range.end;
    }

    public final IntRange intersect(IntRange other) {
        if (other.end > start && other.start < end) {
            return obtainRange(Math.max(start, other.start), Math.min(end, other.end));
        }

        return null;
    }

    public final boolean overlaps(int start, int end) {
        return !(this.end <= start || this.start >= end);
    }


    @Override
    public final boolean equals(Object other) {

        if (other == null
                || !(other instanceof IntRange)) {
            return false;
        }

        IntRange range = (IntRange) other;
        return this.start == range.start
                && this.end == range.end;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    public final int getLength() {
        return end - start;
    }

    @Override
    public final int hashCode() {
        return (start << 16) + end;
    }

    public final boolean isEmpty() {
        return start == end;
    }

    public final boolean containsPosition(int position) {
        // The end is exclusive: [2,5) contains 2, 3 and 4 but not 5.
        return position >= start && position < end;
    }

    public final void recycle() {
        synchronized (POOL_LOCK) {
            // With a full pool the instance is not linked in and is left to the garbage collector.
            if (poolSize < MAX_POOL_SIZE) {
                nextInPool = poolHead;
                poolHead = this;
                poolSize++;
            }
        }
    }

    public final void reset() {
        start = 0;
        end = 0;
    }


    public final void set(int start, int end) throws InvalidRangeException {
        if (start < 0 || start > end || end < 0) {

            throw new InvalidRangeException(
                    "Invalid range: [" + start + "," + end + ")");

        }

        this.start = start;
        this.end = end;
    }


    @Override
    public final String toString() {
        return "[" + start + ", " + end + ")";
    }
}
