package unnamed;

/** A w:compatSetting: name, namespace URI and value. */
public final class CompatSetting {
    public String mName;
    public String uri;
    public String mVal;
}
