package unnamed;

/**
 * A border set on a span of a row's cells [first, last) (property 311): which of the cells'
 * borders it sets (flags: 1 top, 2 left, 4 bottom, 8 right, 0x10 and 0x20 the diagonals) and the border.
 */
public class CellSpan {
    public int first;
    public int last;
    public int flags;
    public BorderSpec border;

    public void setRange(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
