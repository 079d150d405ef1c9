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

    public PropertySet getProperties() {
        return properties;
    }
}
