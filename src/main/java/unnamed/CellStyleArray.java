package unnamed;

/** Each cell's shading of a table row (property 308), null where a cell has none. */
public class CellStyleArray {
    public int mCount;
    protected CellStyle[] styles;

    public CellStyleArray(CellStyle[] styles) {
        this.styles = styles;
        mCount = styles.length;
    }

    /** The shading of cell i, or null past the row's cells. */
    public CellStyle get(int i) {
        return getCellStyle(i);
    }

    public CellStyle styleAt(int i) {
        return getCellStyle(i);
    }

    public CellStyle getCellStyle(int i) {
        return i >= 0 && i < mCount ? styles[i] : null;
    }
}
