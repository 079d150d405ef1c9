/*
 * Adds list-taking forms of the element calls by turning attribute lists into arrays, and writes
 * text escaped.
 */
package unnamed;

import java.io.OutputStream;
import java.util.List;

/** The view-state files' XML writer: elements with name/value attribute lists, and text. */
public final class StateXmlWriter extends XmlStringWriter {
    /**
     * Given an empty array, toArray allocates one sized to the list.
     */
    private static final String[] NONE = new String[0];

    public StateXmlWriter(OutputStream os) {
        super(os);
    }

    public void startElement(String tag, List<String> attrs) {
        startElement(tag, attrs.toArray(NONE));
    }

    public void writeElement(String tag, List<String> attrs) {
        writeElement(tag, attrs.toArray(NONE));
    }

    public void writeText(String text) {
        writeEscapedText(text);
    }
}
