/*
 * Adapts a DocumentWriterContext and an XmlWriter2 to the ContentSink interface. Paragraphs are
 * forwarded to ParagraphXmlExporter and object ids to XmlElementBase, passing the same context and
 * writer on every call.
 */
package unnamed;

import java.io.IOException;
import unnamed.writer.Paragraph;

public final class ContentWriter implements ContentSink {
    private DocumentWriterContext context;
    private XmlWriter2 writer;

    public ContentWriter(DocumentWriterContext context, XmlWriter2 writer) {
        Assertions.assertNotNull("context should not be null!", context);
        Assertions.assertNotNull("writer should not be null!", writer);
        this.context = context;
        this.writer = writer;
    }

    @Override // unnamed.ContentSink
    public final void writeParagraph(Paragraph paragraph) throws ExportException, IOException {
        ParagraphXmlExporter.write(this.context, this.writer, paragraph);
    }

    @Override // unnamed.ContentSink
    public final String writeObject(int id) {
        return XmlElementBase.writeObject(this.context, id, this.writer);
    }

    /**
     * Returns null for every id, so this sink never supplies fallback markup.
     */
    @Override // unnamed.ContentSink
    public final String writeObjectFallback(int id) {
        return null;
    }

    @Override // unnamed.ContentSink
    public final XmlWriter getXmlWriter() {
        return this.writer;
    }
}
