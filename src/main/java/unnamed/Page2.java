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

    public PropertySet getProperties() {
        return properties;
    }
}
