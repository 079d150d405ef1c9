package unnamed;

/** A set of on/off format flags of a layout block (a table's look: 1 first row, 2 last row, 4 first column, ...). */
public class FlagMap {
    int flags;

    /** True when every bit of mask is set. */
    public boolean get(int mask) {
        return (flags & mask) == mask;
    }
}
