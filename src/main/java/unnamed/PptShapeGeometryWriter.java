/*
 * Adds a p:spPr under parent and fills it through one cursor, so its children come in schema
 * order: the frame from xfrm, a preset geometry, then the fill and a:ln. Only owners that are
 * HSLFSimpleShape get the fill and outline.
 */
package unnamed;

import org.apache.poi.hslf.usermodel.HSLFSimpleShape;
import org.apache.poi.sl.usermodel.ShapeType;

/**
 * Writes a .ppt shape's p:spPr: its frame (place, size, rotation, flips), its preset geometry
 * (the shape type), its solid fill and its outline. (003's ShapeGeometryWriter, of the
 * spreadsheet's drawings, is another class.)
 */
public final class PptShapeGeometryWriter extends BaseWriter {
    public PptShapeGeometryWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        this.context = context;
    }

    public void writeShape(EscherRecord shape, EscherShapeRecord shapeRecord, EscherOptions options, EndNode parent,
            EscherClientData clientData) {
        OfficeElement spPr = add(new NodeCursor(parent), ElementType.P2006_SPPR);
        NodeCursor in = new NodeCursor(spPr.getEnd());
        xfrm(in, shape.owner);
        // The type id is the code shifted right by 4; for example, a code of 0x0012 gives id 1.
        ShapeType type = ShapeType.forId(shapeRecord.getShapeTypeCode() >> 4, false);
        OfficeElement geom = add(in, ElementType.A2006_PRSTGEOM);
        // An unknown id, or a type without an OOXML name, falls back to "rect".
        geom.setAttribute(PropertyKey.PR_A2006_PRSTGEOM_PRST, type == null || type.getOoxmlName() == null ? "rect" : type.getOoxmlName());
        add(new NodeCursor(geom.getEnd()), ElementType.A2006_AVLST);
        // Any other owner keeps only the frame and geometry, with no fill or outline written.
        if (!(shape.owner instanceof HSLFSimpleShape)) return;
        HSLFSimpleShape s = (HSLFSimpleShape) shape.owner;
        if (s.getFillColor() != null) solidFill(in, s.getFillColor());
        else add(in, ElementType.A2006_NOFILL);
        OfficeElement ln = add(in, ElementType.A2006_LN);
        NodeCursor lnIn = new NodeCursor(ln.getEnd());
        if (s.getLineColor() != null) {
            // The width is set only when there is a line color; emu converts it from the shape's
            // line width.
            ln.setAttribute(PropertyKey.PR_A2006_LN_W, emu(s.getLineWidth()));
            solidFill(lnIn, s.getLineColor());
        } else {
            // With no line color, a:noFill inside a:ln hides the outline.
            add(lnIn, ElementType.A2006_NOFILL);
        }
    }
}
