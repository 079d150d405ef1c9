package unnamed;

/** A laid-out view as a cell: where it is, the lines it starts and ends in, and whether it starts its section. */
public class DocumentViewState extends CellBase {
    public LayoutState layoutState = new LayoutState();
    public boolean firstInSection;
    /** The page's section: whether it has a first-page header, and its header and footer distances. */
    public boolean titlePage;
    public float headerDistance;
    public float footerDistance;
    /** The header and footer stories of the page (PageRenderer), or null. */
    public NodeList.Node header;
    public NodeList.Node footer;

    public DocumentViewState(Doc doc, RowInfo2 rowInfo) {
        super(doc, rowInfo, false);
    }
}
