package unnamed;

/**
 * The part of a run's w:rPr that comes from its text style ahead of its own properties. This
 * model's runs carry their character style as property 2, which the run writer writes itself, and
 * no linked style, so there is nothing before the properties.
 */
public final class TextRunStyleWriter {
    public void writeRunStyle(PropertySet rpr, XmlWriter2 w) {
    }

    public void writeRunStyleExtras(PropertySet rpr, XmlWriter2 w) {
    }
}
