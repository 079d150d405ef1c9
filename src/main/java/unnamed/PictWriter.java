package unnamed;

import java.io.IOException;
import unnamed.writer.Paragraph;

/**
 * Pict writer.
 */
public final class PictWriter extends XmlElementBase {

    /**
     * write w:pict frag and its children shapes.
     * 
     * @param dctx document writer context
     * @param w xml writer
     * @param pict shape according to the picture
     * @throws DocumentWriteException write exception
     * @throws IOException input/output exception
     */
    public static void writePict(DocumentWriterContext dctx, XmlWriter2 w, Paragraph pict)
            throws DocumentWriteException, IOException {
        Assertions.assertNotNull("shape should be not null!", pict);
        Assertions.assertNotNull("w should be not null!", w);

        // The shape is written through a new ContentWriter bound to the same context and writer,
        // so its output lands inside w:pict.
        w.startElement("w:pict");
        new VmlShapeWriter(pict, new ContentWriter(dctx, w)).write();
        w.endElement("w:pict");
    }
}
