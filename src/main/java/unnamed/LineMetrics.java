package unnamed;

/** A line's ascent and descent, in points. */
public final class LineMetrics {
    public float ascent;
    public float descent;
}
