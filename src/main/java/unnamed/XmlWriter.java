package unnamed;

import java.util.ArrayList;

/** Element output of the docx part writers. */
public interface XmlWriter {
    void writeSelfClosingTag(String tag, String[] attrs, int count);

    void startElementFromList(String tag, ArrayList<String> attrs);

    /** The shape writers' name for startElementFromList. */
    default void startElementWithAttributes(String tag, ArrayList<String> attrs) {
        startElementFromList(tag, attrs);
    }

    void endElement(String tag);

    void startElement(String tag, String... attrs);

    void writeElement(String tag, String... attrs);
}
