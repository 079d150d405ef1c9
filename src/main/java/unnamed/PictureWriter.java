package unnamed;

import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.sl.usermodel.TextParagraph.TextAlign;
import org.apache.poi.sl.usermodel.VerticalAlignment;

/**
 * The writer of a document's pictures. For a .ppt shape it writes the text of the shape's client
 * text box (BlipData) as its text body: body properties (anchor, wrap, insets), and each paragraph
 * with its alignment and runs (size, bold, italic, underline, colour, font, text); in a table cell
 * the body is a:txBody.
 */
public class PictureWriter extends BaseWriter {
    public PictureWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        this.context = context;
    }

    public PictureWriter(NodeSequence tree, WriteContext context, ShapeGroupRecord textExtension) {
        this(tree, context);
    }

    public void writeBlip(BlipData data, EndNode parent, EscherOptions options) {
        if (data.shape == null) return;
        OfficeElement body = add(new NodeCursor(parent), context.inTable() ? ElementType.A2006_TXBODY : ElementType.P2006_TXBODY);
        NodeCursor in = new NodeCursor(body.getEnd());
        OfficeElement bodyPr = add(in, ElementType.A2006_BODYPR);
        VerticalAlignment anchor = data.shape.getVerticalAlignment();
        bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_ANCHOR, anchor == VerticalAlignment.MIDDLE
                ? unnamed.VerticalAlignment.CTR : anchor == VerticalAlignment.BOTTOM ? unnamed.VerticalAlignment.B : unnamed.VerticalAlignment.T);
        bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_WRAP, data.shape.getWordWrap() ? GlowShape.SQUARE : GlowShape.NONE);
        org.apache.poi.sl.usermodel.Insets2D insets = data.shape.getInsets();
        bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_LINS, emu(insets.left));
        bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_TINS, emu(insets.top));
        bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_RINS, emu(insets.right));
        bodyPr.setAttribute(PropertyKey.PR_A2006_BODYPR_BINS, emu(insets.bottom));
        add(in, ElementType.A2006_LSTSTYLE);
        for (HSLFTextParagraph para : data.shape.getTextParagraphs()) {
            OfficeElement p = add(in, ElementType.A2006_P);
            NodeCursor pIn = new NodeCursor(p.getEnd());
            OfficeElement pPr = add(pIn, ElementType.A2006_PPR);
            TextAlign align = para.getTextAlign();
            if (align != null) {
                pPr.setAttribute(PropertyKey.PR_A2006_TXPPR_ALGN, align == TextAlign.CENTER ? TextAlignment.CTR
                        : align == TextAlign.RIGHT ? TextAlignment.R : align == TextAlign.JUSTIFY ? TextAlignment.JUST : TextAlignment.L);
            }
            for (HSLFTextRun run : para.getTextRuns()) {
                String text = run.getRawText();
                if (text == null || text.length() == 0) continue;
                text = text.replace("\r", "").replace('\u000b', '\n');
                if (text.length() == 0) continue;
                OfficeElement r = add(pIn, ElementType.A2006_R);
                NodeCursor rIn = new NodeCursor(r.getEnd());
                OfficeElement rPr = add(rIn, ElementType.A2006_RPR);
                if (run.getFontSize() != null) {
                    rPr.setAttribute(PropertyKey.PR_A2006_TXCPR_SZ, Integer.valueOf((int) Math.round(run.getFontSize() * 100)));
                }
                if (run.isBold()) rPr.setAttribute(PropertyKey.PR_A2006_TXCPR_B, Boolean.TRUE);
                if (run.isItalic()) rPr.setAttribute(PropertyKey.PR_A2006_TXCPR_I, Boolean.TRUE);
                if (run.isUnderlined()) rPr.setAttribute(PropertyKey.PR_A2006_TXCPR_U, "sng");
                NodeCursor rPrIn = new NodeCursor(rPr.getEnd());
                if (run.getFontColor() != null && run.getFontColor().getSolidColor() != null
                        && run.getFontColor().getSolidColor().getColor() != null) {
                    solidFill(rPrIn, run.getFontColor().getSolidColor().getColor());
                }
                if (run.getFontFamily() != null) {
                    add(rPrIn, ElementType.A2006_LATIN).setAttribute(PropertyKey.PR_A2006_LATIN_TYPEFACE, run.getFontFamily());
                }
                OfficeElement t = add(rIn, ElementType.A2006_T);
                new TextPiece(text, new NodeCursor(t.getEnd()));
            }
        }
    }
}
