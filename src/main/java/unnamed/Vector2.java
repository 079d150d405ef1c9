package unnamed;

/** A 2D vector (a point, a size or a scale pair) of a shape being edited. */
public class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
