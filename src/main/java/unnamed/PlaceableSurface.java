package unnamed;

/** A surface a host places for a morph: its id, its host, and how often its morph repeats. */
public final class PlaceableSurface extends LayerSurface {
    private final int surfaceId;
    private final boolean placed;
    private int repeatCount;
    private int repeatLimit;
    float progress;

    public PlaceableSurface(LayerHost host, int surfaceId, boolean placed) {
        this.hostId = host.getId();
        this.surfaceId = surfaceId;
        this.placed = placed;
    }

    public int getSurfaceId() {
        return surfaceId;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void setRepeatLimit(int limit) {
        repeatLimit = limit;
    }

    /** Moves the morph to progress; a repeating one starts again when it ends. */
    void advance(float p) {
        progress = placed && !(p >= 1f && repeatCount > 0 && repeatLimit > 0) ? p : 0f;
    }
}
