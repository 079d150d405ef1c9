package unnamed;

/** Shared render transforms. */
public final class RenderMatrices {
    /** No transform. */
    public static final RenderMatrix DEFAULT = new RenderMatrix();

    private RenderMatrices() {
    }
}
