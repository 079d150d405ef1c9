package unnamed;

/** A w:smartTagType: namespace URI, name and URL. */
public final class SmartTagType {
    public String namespaceUri;
    public String mName;
    public String mUrl;
}
