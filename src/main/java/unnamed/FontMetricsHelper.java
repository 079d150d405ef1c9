package unnamed;

/** Corrections to a face's vertical metrics. */
public final class FontMetricsHelper {
    private FontMetricsHelper() {
    }

    /**
     * Extra ascent in font units: a face without Latin letters (a CJK face) gets its line gap on
     * top, so the Latin text beside it keeps its place on the line; with vertical true none.
     */
    public static float getAscentAdjustment(FontFace font, float ascent, float descent, boolean latin, boolean vertical) {
        return latin || vertical ? 0 : font.getLineGap();
    }
}
