package unnamed;

/** A writer of .ppt records into an OOXML part's node tree. */
public abstract class BaseWriter {
    protected final NodeSequence tree;
    protected WriteContext context;

    protected BaseWriter(NodeSequence tree) {
        this.tree = tree;
    }

    /** The state shared by the writers of one conversion (styles, ids, parts). */
    protected final WriteContext getStyles() {
        return context;
    }

    /** Makes an element at the cursor (before the cursor's node, which stays where it is). */
    final OfficeElement add(NodeCursor at, ElementType kind) {
        return tree.createNode(at, kind);
    }

    /** Points (1/72 inch) as EMUs. */
    static Long emu(double points) {
        return Long.valueOf(Math.round(points * 12700));
    }

    /** Writes a:solidFill with the colour as a:srgbClr at the cursor. */
    final void solidFill(NodeCursor at, java.awt.Color color) {
        OfficeElement fill = add(at, ElementType.A2006_SOLIDFILL);
        OfficeElement rgb = add(new NodeCursor(fill.getEnd()), ElementType.A2006_SRGBCLR);
        rgb.setAttribute(PropertyKey.PR_A2006_SRGBCLR_VAL, String.format("%06X", color.getRGB() & 0xFFFFFF));
    }

    /** Writes a:xfrm with the shape's rotation, flips, place and size at the cursor. */
    final OfficeElement xfrm(NodeCursor at, org.apache.poi.hslf.usermodel.HSLFShape shape) {
        OfficeElement xfrm = add(at, ElementType.A2006_XFRM);
        if (shape instanceof org.apache.poi.hslf.usermodel.HSLFSimpleShape) {
            org.apache.poi.hslf.usermodel.HSLFSimpleShape s = (org.apache.poi.hslf.usermodel.HSLFSimpleShape) shape;
            if (s.getRotation() != 0) xfrm.setAttribute(PropertyKey.PR_A2006_XFRM_ROT, Long.valueOf(Math.round(s.getRotation() * 60000)));
            if (s.getFlipHorizontal()) xfrm.setAttribute(PropertyKey.PR_A2006_XFRM_FLIPH, Boolean.TRUE);
            if (s.getFlipVertical()) xfrm.setAttribute(PropertyKey.PR_A2006_XFRM_FLIPV, Boolean.TRUE);
        }
        java.awt.geom.Rectangle2D r = shape.getAnchor();
        NodeCursor in = new NodeCursor(xfrm.getEnd());
        OfficeElement off = add(in, ElementType.A2006_OFF);
        off.setAttribute(PropertyKey.PR_A2006_OFF_X, emu(r.getX()));
        off.setAttribute(PropertyKey.PR_A2006_OFF_Y, emu(r.getY()));
        OfficeElement ext = add(in, ElementType.A2006_EXT);
        ext.setAttribute(PropertyKey.PR_A2006_EXT_CX, emu(r.getWidth()));
        ext.setAttribute(PropertyKey.PR_A2006_EXT_CY, emu(r.getHeight()));
        return xfrm;
    }
}
