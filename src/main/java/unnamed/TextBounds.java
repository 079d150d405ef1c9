package unnamed;

/** Vertical metrics of a font at a size, in points: ascent (positive, above the baseline), descent, leading. */
public final class TextBounds {
    public float ascent;
    public float descent;
    public float leading;
}
