package unnamed;

/**
 * Utility class for working with packed ranges.
 * <p/>
 * Packed layout: the start offset is held in the upper 32 bits,
 * the end offset in the lower 32 bits.
 */
public final class PackedRange {
    /**
     * Get the length of a packed range.
     *
     * @param packed The packed range
     * @return The length of the range
     */
    public static int lengthOf(long packed) {
        // Example: pack(3, 7) is 0x0000000300000007, so the length is 7 - 3 = 4.
        return ((int) packed) - ((int) (packed >>> 32));
    }

    /**
     * Check if a packed range is empty.
     *
     * @param packed The packed range
     * @return True if the range is empty
     */
    public static boolean isEmpty(long packed) {
        return isEmptyPacked(packed);
    }

    public static boolean isEmptyPacked(long packed) {
        return (lengthOf(packed) == 0);
    }

    /**
     * Perform union operation and return a modified packed range.
     *
     * @param packed   The packed range
     * @param rStart   The range start offset
     * @param rEnd     The range end offset
     * @return The modified packed range
     */
    public static long unionWith(long packed, int rStart, int rEnd) {
        // Any empty range, not only [0,0), is replaced rather than widened. unionWith(pack(3,3),
        // 10, 12) gives [10,12), not [3,12).
        if (isEmptyPacked(packed)) {
            // If packed is empty, simply return the input range
            return pack(rStart, rEnd);
        } else {
            // Unpack input
            int start = (int) (packed >>> 32);
            int end = (int) packed;

            return pack(Math.min(start, rStart), Math.max(end, rEnd));
        }
    }

    /**
     * Subtract a range from a packed range and return new packed range.
     *
     * @param packed The packed range
     * @param rStart The removed range start offset
     * @param rEnd   The removed range end offset
     * @return The modified packed range
     */
    public static long subtract(long packed, int rStart, int rEnd) {
        // A removal starting at or after the end leaves the range unchanged. Offsets after the
        // removed span shift left by its length. Removing from [10,20): [2,5) gives [7,17), [5,15)
        // gives [5,10), [12,15) gives [10,17), and [15,25) gives [10,15).
        if (!isEmptyPacked(packed) && rStart < (int) packed) {
            // Proceed only if packed range isn't empty and reduced range doesn't
            // lie entirely after packed range.

            // Unpack input
            int start = (int) (packed >>> 32);
            int end = (int) packed;

            // Get the reduced range size
            int len = rEnd - rStart;

            if (rStart <= start) {
                if (end <= rEnd) {
                    // If removal range contains packed range, the result is empty
                    start = end = 0;
                } else {
                    if (start < rEnd) {
                        // Partial overlap on the left. The range now begins
                        // at the removal start.
                        start = rStart;
                    } else {
                        // No overlap on the left. Shift entire range left by
                        // the reduced range size.
                        start -= len;
                    }
                    // Shift end left by the reduced range size.
                    end -= len;
                }
            } else {
                // rStart is greater than start
                if (end > rEnd) {
                    // Reduced range is completely within the original range.
                    // Result will be concatenation of the lhs and rhs.
                    end -= len;
                } else {
                    // Overlap on the right. Cut the range at the removal start.
                    end = rStart;
                }
            }

            packed = pack(start, end);
        }

        return packed;
    }

    /**
     * Check if one range contains another.
     *
     * @param rangeA The big range
     * @param rangeB The small range
     * @return True if A contains B, false otherwise
     */
    public static boolean contains(long rangeA, long rangeB) {
        // A contains B when A's start is at or before B's start and A's end is at or after B's
        // end. An empty B lying at A's end counts as contained.
        return ((int) (rangeA >>> 32)) <= ((int) (rangeB >>> 32))
                && ((int) rangeA) >= ((int) rangeB);
    }

    /**
     * Perform union operation and return new (packed) range.
     *
     * @param packed   First range
     * @param longRang Other range
     * @return The result range
     */
    public static long union(long packed, long longRang) {
        return unionWith(packed, (int) (longRang >>> 32), (int) longRang);
    }

    public static long pack(int start, int end) throws InvalidRangeException {
        // Negative values are rejected first, so the sign-extended end in the OR can never set
        // bits in the upper half.
        if (start < 0 || start > end || end < 0) {
            throw new InvalidRangeException(
                    "Invalid range: [" + start + "," + end + ")");
        }

        // Pack into single long
        return (((long) start) << 32) | end;
    }

    /**
     * Create a packed range from start and end offsets.
     *
     * @param start
     * @param end
     * @return The new range as a packed long
     */
    public static Long packLong(int start, int end) throws InvalidRangeException {
        return pack(start, end);
    }

    /**
     * Check if a range contains an index.
     *
     * @param packed The packed range
     * @param index  The index
     * @return True if the range contains the index, false otherwise
     */
    public static boolean containsIndex(long packed, int index) {
        // The range is half-open, so index == end is outside.
        return (index >= (int) (packed >>> 32) && index < (int) packed);
    }

    /**
     * Create a fixed string for a packed range.
     *
     * @param packed The packed range
     * @return The string
     */
    public static String toString(long packed) {
        return "[" + (int) (packed >>> 32) + ", " + (int) packed + ")";
    }
}
