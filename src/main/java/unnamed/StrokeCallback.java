package unnamed;

/** Where a pen tool sends a stroke's points (view pixels). */
public interface StrokeCallback {
    void onStart(float x, float y, float pressure);

    void onMove(float x, float y, float pressure);

    void onFinish();

    /** The pen's width in pixels at the current zoom. */
    float getStrokeWidth();
}
