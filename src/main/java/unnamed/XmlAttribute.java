package unnamed;

/** An attribute of an XmlElement. */
public final class XmlAttribute {
    private final String value;

    XmlAttribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
