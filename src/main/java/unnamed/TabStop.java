package unnamed;

/** A tab stop's alignment (0 left, 1 centre, 2 right, 3 decimal, 4 bar) and leader (0 none, 1 dots, ...). */
public final class TabStop {
    public final int alignment;
    public final int leader;

    public TabStop(int alignment, int leader) {
        this.alignment = alignment;
        this.leader = leader;
    }
}
