package unnamed;

/** A nested paragraph property set kept as one property value (a paragraph's revision groups, keys 265 to 276). */
public class ParagraphPropertyHolder {
    public PropertySet properties;

    public ParagraphPropertyHolder(PropertySet properties) {
        this.properties = properties;
    }
}
