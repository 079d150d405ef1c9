/*
 * Writes a table cell's a:tcPr under a parent node from cell styles: left, right and top line
 * elements, each holding a solid fill of that style's edge colour, then a solid fill of the fill
 * style's shade colour; a null style skips its part.
 */
package unnamed;

import java.awt.Color;

/** Writes a table cell's a:tcPr: its left, right and top edges and its shading, in the cell styles' colours. */
public final class CellPropertiesWriter extends BaseWriter {
    public CellPropertiesWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        this.context = context;
    }

    public void writeCellProperties(EscherRecord cell, CellStyle fill, CellStyle left, CellStyle right, CellStyle top,
            EndNode parent) {
        OfficeElement tcPr = add(new NodeCursor(parent), ElementType.A2006_TCPR);
        NodeCursor in = new NodeCursor(tcPr.getEnd());
        if (left != null) edge(in, ElementType.A2006_LNL, left.getLeftColor());
        if (right != null) edge(in, ElementType.A2006_LNR, right.getRightColor());
        if (top != null) edge(in, ElementType.A2006_LNT, top.getTopColor());
        if (fill != null) solidFill(in, new Color(fill.getShadeColor()));
    }

    /**
     * Adds a line element of the given kind and puts a solid fill of rgb inside it.
     */
    private void edge(NodeCursor at, ElementType kind, int rgb) {
        OfficeElement ln = add(at, kind);
        solidFill(new NodeCursor(ln.getEnd()), new Color(rgb));
    }
}
