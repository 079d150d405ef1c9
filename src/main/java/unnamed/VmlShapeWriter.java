package unnamed;

import java.io.IOException;
import java.util.Locale;
import unnamed.writer.Paragraph;

/** Writes a frame of the writer's layout as a VML text-box shape (v:rect) inside w:pict. */
public final class VmlShapeWriter {
    private final Paragraph shape;
    private final ContentSink sink;

    public VmlShapeWriter(Paragraph shape, ContentSink sink) {
        this.shape = shape;
        this.sink = sink;
    }

    /** The rect's style holds its place and size in points, its rotation and flips; the text box its insets. */
    public void write() throws IOException {
        Paragraph.Bounds b = shape.getBounds();
        StringBuilder style = new StringBuilder(String.format(Locale.ROOT,
                "position:absolute;margin-left:%.2fpt;margin-top:%.2fpt;width:%.2fpt;height:%.2fpt",
                b.left, b.top, b.width(), b.height()));
        float rotation = shape.getGeometry().getRotation();
        if (rotation != 0) {
            style.append(String.format(Locale.ROOT, ";rotation:%.2f", rotation));
        }
        ShapeFlip flip = shape.getFlip();
        if (flip.isFlipH() || flip.isFlipV()) {
            style.append(";flip:").append(flip.isFlipH() ? "x" : "").append(flip.isFlipV() ? "y" : "");
        }
        XmlWriter w = sink.getXmlWriter();
        w.startElement("v:rect", "style", style.toString());
        MarginAttributes m = shape.getAttributes();
        w.writeElement("v:textbox", "inset", String.format(Locale.ROOT, "%.2fpt,0,%.2fpt,0",
                m.getLeftMargin(), m.getRightMargin()));
        w.endElement("v:rect");
    }
}
