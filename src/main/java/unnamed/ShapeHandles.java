package unnamed;

/** The handles of a selected shape (ShapeSelector's left, right and centre handles). */
public final class ShapeHandles {
    /** One handle of a selected shape. */
    public static final class Handle {
    }
}
