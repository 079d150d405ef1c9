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

    private RelationshipCollection relationships;

    /** The relationships of the part written. */
    public final RelationshipCollection getRelationships() {
        if (relationships == null) {
            relationships = new RelationshipCollection();
        }
        return relationships;
    }

    public final void writeEmpty(String tag, String... attrs) {
        writeElement(tag, attrs);
    }

    /** An empty element with the first count entries of attrs (name/value pairs). */
    public final void writeEmptyArray(String tag, String[] attrs, int count) {
        writeSelfClosingTag(tag, attrs, count);
    }

    /** An empty element with a w:val. */
    public final void writeValue(String tag, String value) {
        writeElement(tag, "w:val", value);
    }

    public final void writeIntValue(String tag, int value) {
        writeValue(tag, Integer.toString(value));
    }

    /** Opens an element with the name/value pairs of attrs; the caller closes it. */
    public final void writeList(String tag, java.util.ArrayList<String> attrs) {
        startElementFromList(tag, attrs);
    }

    /** An empty element with the first count entries of attrs (name/value pairs). */
    public final void writeElement(String tag, String[] attrs, int count) {
        writeSelfClosingTag(tag, attrs, count);
    }

    /** An element whose text is its w:val. */
    public final void writeTextElement(String tag, String value) {
        writeValue(tag, value);
    }

    /** An empty element with name/value attribute pairs (a null name leaves its pair out). */
    public final void emptyElement(String tag, String... attrs) {
        writeElement(tag, attrs);
    }

    /** An empty element with the first count entries of attrs (name/value pairs). */
    public final void emptyElement(String tag, String[] attrs, int count) {
        writeSelfClosingTag(tag, attrs, count);
    }

    public final void emptyElementWithAttributes(String tag, String[] attrs, int count) {
        writeSelfClosingTag(tag, attrs, count);
    }

    /** Opens an element with the first count entries of attrs; the caller closes it. */
    public final void startElementWithAttributes(String tag, String[] attrs, int count) {
        writeOpenTag(tag, attrs, count);
    }

    /** An empty element with a w:val. */
    public final void writeValueElement(String tag, String value) {
        writeValue(tag, value);
    }

    public final void valElement(String tag, String value) {
        writeValue(tag, value);
    }

    public final void writeIntElement(String tag, int value) {
        writeValue(tag, Integer.toString(value));
    }

    /** A toggle: empty when on, w:val="0" when off. */
    public final void booleanElement(String tag, boolean value) {
        if (value) {
            writeElement(tag);
        } else {
            writeElement(tag, "w:val", "0");
        }
    }

    public final void writeBooleanElement(String tag, boolean value) {
        booleanElement(tag, value);
    }
}
