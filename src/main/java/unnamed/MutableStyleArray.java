package unnamed;

/** Each cell's shading of a row (property 308) being edited; grows to the cells it is given. */
public final class MutableStyleArray extends CellStyleArray {
    public MutableStyleArray(int count) {
        super(new CellStyle[count]);
    }

    public MutableStyleArray(CellStyleArray source) {
        super(java.util.Arrays.copyOf(source.styles, source.mCount));
    }

    public void setStyle(int i, CellStyle style) {
        if (i >= styles.length) {
            styles = java.util.Arrays.copyOf(styles, i + 1);
        }
        mCount = Math.max(mCount, i + 1);
        styles[i] = style;
    }
}
