/*
 * Measures text widths and font bounds through the default FontRegistry provider, shared through
 * one lazily created instance. Both methods look up the font by name and always use its style 0.
 */
package unnamed;

public final class TextMeasurer {
    FontProvider metrics = FontRegistry.getDefault();
    static TextMeasurer instance;
    
    static {
        TextMeasurer.instance = null;
    }
    
    private TextMeasurer() {
        super();
        this.metrics = FontRegistry.getDefault();
    }
    
    /**
     * The first call creates the instance; later calls return the same one.
     */
    public static TextMeasurer getInstance() {
        if (TextMeasurer.instance == null) {
            TextMeasurer.instance = new TextMeasurer();
        }
        return TextMeasurer.instance;
    }
    
    public final float measureWidth(final String text, final String fontName, final float fontSize, final boolean bold, final boolean italic, final float letterSpacing) {
        final char[] charArray = text.toCharArray();
        final int length = charArray.length;
        // Measures the whole character array with style 0. The width returned is the measured
        // width plus the measurement's left value.
        final ChangeSet measurement = this.metrics.getFont(fontName, true).getStyle(0).measure(fontSize, charArray, 0, length + 0);
        return measurement.width() + measurement.left;
    }

    public final TextBounds measureBounds(final String fontName, final float fontSize, final boolean bold, final boolean italic) {
        final TextBounds bounds = new TextBounds();
        // The font fills a newly created TextBounds, which is returned.
        this.metrics.getFont(fontName, true).getStyle(0).getBounds(fontSize, bounds);
        return bounds;
    }
}
