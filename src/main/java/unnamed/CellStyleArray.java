package unnamed;

/** Each cell's shading of a table row (property 308), null where a cell has none. */
public class CellStyleArray {
    public int mCount;
    private CellStyle[] styles;

    public CellStyleArray(CellStyle[] styles) {
        this.styles = styles;
        mCount = styles.length;
    }

    public CellStyle getCellStyle(int i) {
        return i >= 0 && i < mCount ? styles[i] : null;
    }
}
