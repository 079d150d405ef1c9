package unnamed;

import java.io.IOException;
import unnamed.writer.Paragraph;

/** Writes a frame of the writer's layout into document.xml as Word's framed paragraph (w:framePr). */
public final class ParagraphXmlExporter {
    private ParagraphXmlExporter() {
    }

    /** Throws ExportException for a frame with no size. */
    public static void write(DocumentWriterContext context, XmlWriter2 w, Paragraph paragraph)
            throws ExportException, IOException {
        Paragraph.Bounds b = paragraph.getBounds();
        if (b.width() <= 0 || b.height() <= 0) {
            throw new ExportException("frame has no size");
        }
        w.startElement("w:p");
        w.startElement("w:pPr");
        w.writeElement("w:framePr",
                "w:w", Integer.toString(NumberConverter.toTwips(b.width())),
                "w:h", Integer.toString(NumberConverter.toTwips(b.height())),
                "w:hRule", "exact",
                "w:x", Integer.toString(NumberConverter.toTwips(b.left)),
                "w:y", Integer.toString(NumberConverter.toTwips(b.top)),
                "w:hAnchor", "page", "w:vAnchor", "page");
        w.endElement("w:pPr");
        w.endElement("w:p");
    }
}
