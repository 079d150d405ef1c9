package unnamed;

/** Searches in sorted arrays. */
public final class SortedArrays {
    private SortedArrays() {
    }

    /** As Arrays.binarySearch over keys[from, to): the index of key, else -(insertion point) - 1. */
    public static int binarySearch(long[] keys, int from, int to, long key) {
        return java.util.Arrays.binarySearch(keys, from, to, key);
    }
}
