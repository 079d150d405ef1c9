package unnamed;

/** Reads the attributes of a view-state file's elements. */
public abstract class ViewStateBase {
    /** The attribute's text, or null when the element lacks it. */
    protected static String readString(String name, XmlElement element) {
        XmlAttribute a = element.getAttribute(name);
        return a == null ? null : a.getValue();
    }

    /** Throws when the attribute is missing or no number. */
    protected static int readInt(String name, XmlElement element) {
        return Integer.parseInt(readString(name, element));
    }

    /** The attribute as a number, or def when it is missing. */
    protected static int readInt(String name, XmlElement element, int def) {
        String s = readString(name, element);
        return s == null ? def : Integer.parseInt(s);
    }

    protected static float readFloat(String name, XmlElement element) {
        return Float.parseFloat(readString(name, element));
    }
}
