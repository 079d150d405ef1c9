package unnamed;

/** A laid-out page (its lines are the layout manager's LayoutLines with this page number). */
public class Page2 {
    /** The page's entry in the document's page list (PageData.pages). */
    public PageState pageRef;
    /** The page's top in the view, and its first character. */
    public float top;
    public int startCp;
    /** The properties of the page's section. */
    PropertySet properties = PropertySet.EMPTY;
    /** By character: where its line starts on the page and its line's width (negative for right to left). */
    public final android.util.SparseArray<Float> leftPositions = new android.util.SparseArray<>();
    public final android.util.SparseArray<Float> widths = new android.util.SparseArray<>();
    /** By character: the section it lies in, and for header and footer stories their section. */
    public final android.util.SparseArray<SectionProperties> props = new android.util.SparseArray<>();
    public final android.util.SparseArray<SectionProperties> altProps = new android.util.SparseArray<>();
    /** The character ranges of the page's blocks. */
    public IndexRanges ranges;

    private float left;
    private int columnIndex;
    /** Where each column of the page's text starts from the paragraph's left (units). */
    private float[] columnLefts = {0};
    private boolean insertable = true;

    /** Whether ink and objects may be put into it (false while it is locked). */
    public boolean isInsertable() {
        return insertable;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    /** The column of the section the page text is in. */
    public int getColumnIndex() {
        return columnIndex;
    }

    public float getColumnLeft(int column) {
        return columnLefts[column];
    }

    public PropertySet getProperties() {
        return properties;
    }
}
