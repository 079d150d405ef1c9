package unnamed;

/**
 * Character ranges of a page, each [start, end) and linked to the next range of its chain (-1 at
 * the chain's end); a block's ranges are one chain.
 */
public final class IndexRanges {
    private final int[] starts;
    private final int[] ends;
    private final int[] links;

    public IndexRanges(int[] starts, int[] ends, int[] links) {
        this.starts = starts;
        this.ends = ends;
        this.links = links;
    }

    public int getStart(int n) {
        return starts[n];
    }

    public int getEnd(int n) {
        return ends[n];
    }

    /** The range after n in its chain, or -1. */
    public int next(int n) {
        return links[n];
    }
}
