package unnamed;

/** The point where a character of a layer's text starts. */
public class TextAnchor {
    public final float x;
    public final float y;

    public TextAnchor(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
