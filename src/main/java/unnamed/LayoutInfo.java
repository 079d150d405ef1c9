package unnamed;

/** What the renderer keeps of a laid-out node or block. */
public final class LayoutInfo {
    private LayoutInfo() {
    }

    /** Drawing data of a LayoutNode. */
    public static class RenderInfo {
    }

    /** Drawing data of a LayoutBlock. */
    public static class PaintInfo {
    }
}
