package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Writes the text of a WordArt shape (geometry text on: properties 0xC0 text, 0xC5 font) as its
 * text body, the text warped plainly over the shape (a:prstTxWarp textPlain).
 */
public final class EmbeddedShapeWriter extends BaseWriter {
    public EmbeddedShapeWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        this.context = context;
    }

    public void writeShape(EscherShapeRecord shapeRecord, EscherOptions options, EndNode parent, EscherClientData clientData) {
        String text = string(options.getProperty(0xC0));
        if (text == null) return;
        OfficeElement body = add(new NodeCursor(parent), ElementType.P2006_TXBODY);
        NodeCursor in = new NodeCursor(body.getEnd());
        OfficeElement bodyPr = add(in, ElementType.A2006_BODYPR);
        bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_WRAP, GlowShape.NONE);
        OfficeElement warp = add(new NodeCursor(bodyPr.getEnd()), ElementType.A2006_PRSTTXWARP);
        warp.setAttribute(PropertyKey.PR_A2006_PRSTTXWARP_PRST, "textPlain");
        add(new NodeCursor(warp.getEnd()), ElementType.A2006_AVLST);
        add(in, ElementType.A2006_LSTSTYLE);
        OfficeElement p = add(in, ElementType.A2006_P);
        NodeCursor pIn = new NodeCursor(p.getEnd());
        OfficeElement r = add(pIn, ElementType.A2006_R);
        NodeCursor rIn = new NodeCursor(r.getEnd());
        OfficeElement rPr = add(rIn, ElementType.A2006_RPR);
        String font = string(options.getProperty(0xC5));
        if (font != null) {
            add(new NodeCursor(rPr.getEnd()), ElementType.A2006_LATIN).setAttribute(PropertyKey.PR_A2006_LATIN_TYPEFACE, font);
        }
        OfficeElement t = add(rIn, ElementType.A2006_T);
        new TextPiece(text, new NodeCursor(t.getEnd()));
    }

    /** A complex string property (UTF-16LE, ending in a zero character), or null. */
    private static String string(Object property) {
        if (!(property instanceof byte[])) return null;
        String s = new String((byte[]) property, StandardCharsets.UTF_16LE);
        int end = s.indexOf('\0');
        return end < 0 ? s : s.substring(0, end);
    }
}
