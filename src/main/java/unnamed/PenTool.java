package unnamed;

/** The pen: each touch point is a point of the stroke. */
public final class PenTool extends Tool {
    public PenTool(StrokeCallback callback) {
        super(callback);
    }

    @Override
    protected void addPoint(float x, float y, float pressure) {
        callback.onMove(x, y, pressure);
    }
}
