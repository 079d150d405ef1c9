/*
 * Builds the non-visual part of a converted .ppt shape as nodes under a given parent end node. It
 * adds a wrapper, then cNvPr, then the kind element (shape or connector), then nvPr, each through
 * a cursor made at its parent's end, so they come out in that order. A placeholder child goes into
 * nvPr only when the POI placeholder maps to an OOXML kind.
 */
package unnamed;

import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSimpleShape;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.sl.usermodel.ShapeType;

/** Writes a shape's non-visual properties: p:nvSpPr (or p:nvCxnSpPr) with its id, name, text box mark and placeholder. */
public final class ShapeAttributeWriter extends BaseWriter {
    public ShapeAttributeWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        this.context = context;
    }

    /**
     * The connector flag picks the connector variants of both the wrapper and the kind element.
     * The text box mark is never written for connectors, only for shapes whose POI type is
     * TEXT_BOX.
     */
    public void writeShape(EscherRecord shape, EndNode parent, boolean connector) {
        HSLFShape s = shape.owner;
        NodeCursor at = new NodeCursor(parent);
        OfficeElement nv = add(at, connector ? ElementType.P2006_NVCXNSPPR : ElementType.P2006_NVSPPR);
        NodeCursor in = new NodeCursor(nv.getEnd());
        OfficeElement cNvPr = add(in, ElementType.P2006_CNVPR);
        cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, Integer.valueOf(s.getShapeId()));
        // A missing name becomes an empty string, so the name attribute is always set.
        cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, s.getShapeName() == null ? "" : s.getShapeName());
        OfficeElement cNv = add(in, connector ? ElementType.P2006_CNVCXNSPPR : ElementType.P2006_CNVSPPR);
        if (!connector && s.getShapeType() == ShapeType.TEXT_BOX) {
            cNv.setAttribute(PropertyKey.PR_P2006_CNVSPPR_TXBOX, Boolean.TRUE);
        }
        OfficeElement nvPr = add(in, ElementType.P2006_NVPR);
        // Only simple shapes can carry a placeholder. Groups and any other shape leave nvPr empty,
        // as does a simple shape with no placeholder.
        PlaceholderType type = s instanceof HSLFSimpleShape ? placeholderType(((HSLFSimpleShape) s).getPlaceholder()) : null;
        if (type != null) {
            OfficeElement ph = add(new NodeCursor(nvPr.getEnd()), ElementType.P2006_PH);
            ph.setAttribute(PropertyKey.PR_P2006_PH_TYPE, type);
        }
    }

    /** The OOXML kind of a .ppt placeholder, or null for a shape that is none. */
    private static PlaceholderType placeholderType(Placeholder ph) {
        if (ph == null) return null;
        switch (ph) {
            case TITLE:
                return PlaceholderType.title;
            case CENTERED_TITLE:
                return PlaceholderType.ctrTitle;
            case SUBTITLE:
                return PlaceholderType.subTitle;
            case DATETIME:
                return PlaceholderType.dt;
            case SLIDE_NUMBER:
                return PlaceholderType.sldNum;
            case FOOTER:
                return PlaceholderType.ftr;
            case HEADER:
                return PlaceholderType.hdr;
            case CHART:
                return PlaceholderType.chart;
            case TABLE:
                return PlaceholderType.tbl;
            case PICTURE:
                return PlaceholderType.pic;
            case CONTENT:
                return PlaceholderType.obj;
            // Every placeholder kind not listed above falls back to body, so a non-null
            // placeholder always yields a ph element.
            default:
                return PlaceholderType.body;
        }
    }
}
