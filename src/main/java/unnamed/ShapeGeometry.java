package unnamed;

/**
 * A shape's geometry as VML writes it: limo point, text box rectangles, connection sites and
 * angles, and which of text path, extrusion, fill, shadow, stroke and gradient it allows (fill and
 * stroke are null when not set); its rotation in degrees.
 */
public class ShapeGeometry {
    private Integer limoX;
    private Integer limoY;
    private int[] textBoxRect;
    private int connectionSitesType = 1;
    private int[] connectLocations;
    private float[] connectAngles;
    private boolean textPathOk;
    private boolean extrusionOk = true;
    private Boolean fillOk;
    private boolean shadowOk = true;
    private Boolean strokeOk;
    private boolean gradientShapeOk;
    private float rotation;
    /** The outline's segments (a section's shape that lines flow beside). */
    private final ObjectList<ShapeSegment> segments = new ObjectList<>();

    public boolean hasGeometry() {
        return !segments.isEmpty();
    }

    public ObjectList<ShapeSegment> getSegments() {
        return segments;
    }

    private android.graphics.RectF bounds;

    /** The shape's box (points) at its anchor. */
    public void setBounds(android.graphics.RectF bounds) {
        this.bounds = bounds;
    }

    public android.graphics.RectF getBounds() {
        return bounds;
    }

    public Integer getLimoX() {
        return limoX;
    }

    public Integer getLimoY() {
        return limoY;
    }

    public int[] getTextBoxRect() {
        return textBoxRect;
    }

    public int getConnectionSitesType() {
        return connectionSitesType;
    }

    public int[] getConnectLocations() {
        return connectLocations;
    }

    public float[] getConnectAngles() {
        return connectAngles;
    }

    public boolean isTextPathOk() {
        return textPathOk;
    }

    public boolean isExtrusionOk() {
        return extrusionOk;
    }

    public Boolean getFillOk() {
        return fillOk;
    }

    public boolean isShadowOk() {
        return shadowOk;
    }

    public Boolean getStrokeOk() {
        return strokeOk;
    }

    public boolean isGradientShapeOk() {
        return gradientShapeOk;
    }

    public float getRotation() {
        return rotation;
    }
}
