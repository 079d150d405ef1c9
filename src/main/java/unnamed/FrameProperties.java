package unnamed;

/** The height of a paragraph's frame (property 245): in twips, at least or exactly. */
public final class FrameProperties {
    public int height;
    public boolean atLeast;
}
