package unnamed;

/** A range state within a merged cell: the state of the merge's first cell. */
public final class MergeStateNode extends BasicStateNode {
    public StateNode mergeCell;

    @Override
    public StateNode getMergeCell() {
        return mergeCell;
    }
}
