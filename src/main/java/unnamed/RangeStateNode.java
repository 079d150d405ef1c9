package unnamed;

/** A range state that starts rsOffset into its range. */
public final class RangeStateNode extends BasicStateNode {
    public int rsOffset;

    @Override
    public int getRsOffset() {
        return rsOffset;
    }
}
