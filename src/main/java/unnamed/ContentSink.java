package unnamed;

import java.io.IOException;
import unnamed.writer.Paragraph;

/** Where a shape writer sends what the shape holds: its frames, its embedded objects, and its XML. */
public interface ContentSink {
    void writeParagraph(Paragraph paragraph) throws ExportException, IOException;

    /** Writes the embedded object numbered id; returns its relationship id. */
    String writeObject(int id);

    String writeObjectFallback(int id);

    XmlWriter getXmlWriter();
}
