package unnamed;

/** A laid-out view as a cell: where it is, the lines it starts and ends in, and whether it starts its section. */
public class DocumentViewState extends CellBase {
    public LayoutState layoutState = new LayoutState();
    public boolean firstInSection;

    public DocumentViewState(Doc doc, RowInfo2 rowInfo) {
        super(doc, rowInfo, false);
    }
}
