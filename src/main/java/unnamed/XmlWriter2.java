package unnamed;

import java.io.OutputStream;

/** The docx part writers' name for the project's UTF-8 XML writer (XmlStringWriter). */
public class XmlWriter2 extends XmlStringWriter {
    public XmlWriter2(OutputStream os) {
        super(os);
    }

    /** An empty element with name/value attribute pairs. */
    public final void writeEmptyElement(String tag, String... attrs) {
        writeElement(tag, attrs);
    }
}
