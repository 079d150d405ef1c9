/*
 * Converts a .ppt sheet's shapes into a p:spTree node tree, recursing into groups so their nesting
 * is kept. The root tree gets group properties with id 1, an empty name and no transform. Each
 * group gets its own id and name, plus an xfrm with child offset and extent taken from its
 * interior anchor. Every non-group shape goes to a new ShapeWriter that shares this writer's tree
 * and context.
 */
package unnamed;

import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFShape;

/** Writes the shapes of a .ppt sheet as p:spTree: groups as p:grpSp, each other shape through ShapeWriter. */
public final class ShapeTreeWriter extends BaseWriter {
    public ShapeTreeWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        this.context = context;
    }

    /**
     * Shapes are appended after the tree's group properties, in the order the sheet lists them.
     */
    public void writeShapeTree(ShapeTree shapes, EndNode parent) {
        OfficeElement spTree = add(new NodeCursor(parent), ElementType.P2006_SPTREE);
        writeGroupProperties(spTree, 1, "", null);
        for (HSLFShape shape : shapes.getShapes()) {
            writeShape(shape, spTree.getEnd());
        }
    }

    /** p:nvGrpSpPr and p:grpSpPr of the tree or of a group (with its place and its children's frame). */
    private void writeGroupProperties(OfficeElement group, int id, String name, HSLFGroupShape shape) {
        NodeCursor in = new NodeCursor(group.getEnd());
        OfficeElement nv = add(in, ElementType.P2006_NVGRPSPPR);
        NodeCursor nvIn = new NodeCursor(nv.getEnd());
        OfficeElement cNvPr = add(nvIn, ElementType.P2006_CNVPR);
        cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, Integer.valueOf(id));
        cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, name == null ? "" : name);
        add(nvIn, ElementType.P2006_CNVGRPSPPR);
        add(nvIn, ElementType.P2006_NVPR);
        OfficeElement grpSpPr = add(in, ElementType.P2006_GRPSPPR);
        // Only a real group gets a transform. The root tree passes null, so its grpSpPr stays
        // empty.
        if (shape != null) {
            OfficeElement xfrm = xfrm(new NodeCursor(grpSpPr.getEnd()), shape);
            NodeCursor x = new NodeCursor(xfrm.getEnd());
            // The interior anchor is the frame the children's coordinates are given in. chOff and
            // chExt record it, each value passed through emu.
            java.awt.geom.Rectangle2D inner = shape.getInteriorAnchor();
            OfficeElement chOff = add(x, ElementType.A2006_CHOFF);
            chOff.setAttribute(PropertyKey.PR_A2006_OFF_X, emu(inner.getX()));
            chOff.setAttribute(PropertyKey.PR_A2006_OFF_Y, emu(inner.getY()));
            OfficeElement chExt = add(x, ElementType.A2006_CHEXT);
            chExt.setAttribute(PropertyKey.PR_A2006_EXT_CX, emu(inner.getWidth()));
            chExt.setAttribute(PropertyKey.PR_A2006_EXT_CY, emu(inner.getHeight()));
        }
    }

    private void writeShape(HSLFShape shape, EndNode parent) {
        if (shape instanceof HSLFGroupShape) {
            HSLFGroupShape group = (HSLFGroupShape) shape;
            OfficeElement grpSp = add(new NodeCursor(parent), ElementType.P2006_GRPSP);
            writeGroupProperties(grpSp, group.getShapeId(), group.getShapeName(), group);
            for (HSLFShape child : group.getShapes()) {
                writeShape(child, grpSp.getEnd());
            }
        } else {
            new ShapeWriter(tree, context).writeShape(EscherRecord.of(shape), parent);
        }
    }
}
