package unnamed;

/** A node of the layout tree that a line of LayoutState starts or ends in: a cell of a story. */
public class SubEnvelope extends CellBase {
    public SubEnvelope(Doc doc, RowInfo2 rowInfo) {
        super(doc, rowInfo, false);
    }
}
