package unnamed;

/** Line metrics of a font at a size, in its units: ascent and descent (both positive) and leading. */
public final class TextBounds {
    public float ascent;
    public float descent;
    public float leading;
}
