package unnamed;

/** Shapes of a pen's tip. */
public final class Shapes {
    private Shapes() {
    }

    public enum Shape {
        ellipse, rectangle
    }
}
