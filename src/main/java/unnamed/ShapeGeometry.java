package unnamed;

/** A shape's geometry: its rotation in degrees. */
public class ShapeGeometry {
    private float rotation;

    public float getRotation() {
        return rotation;
    }
}
