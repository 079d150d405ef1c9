package unnamed;

/** A w:caption of the settings: null fields are not written. */
public final class Caption {
    public String mName;
    public Integer pos;
    public Boolean chapNum;
    public Integer heading;
    public Boolean noLabel;
    public Integer numFmt;
    public Integer headingFormat;
}
