package unnamed;

/**
 * A broad tip: fast moves are filled in with points every spacing pixels (at least half the tip's
 * width), so the band has no gaps.
 */
public final class HighlighterTool extends Tool {
    private final float spacing;

    public HighlighterTool(StrokeCallback callback, float spacing) {
        super(callback);
        this.spacing = spacing;
    }

    @Override
    protected void addPoint(float x, float y, float pressure) {
        float step = Math.max(spacing, callback.getStrokeWidth() / 2);
        float d = (float) Math.hypot(x - lastX, y - lastY);
        for (float t = step; step > 0 && t < d; t += step) {
            callback.onMove(lastX + (x - lastX) * t / d, lastY + (y - lastY) * t / d, pressure);
        }
        callback.onMove(x, y, pressure);
    }
}
