package unnamed;

/** What the renderer keeps of a laid-out node or block. */
public final class LayoutInfo {
    private LayoutInfo() {
    }

    /** Drawing data of a LayoutNode: a table row's state. */
    public static class RenderInfo extends LayoutState.RowState {
    }

    /** Drawing data of a LayoutBlock: a table's state. */
    public static class PaintInfo extends LayoutState.TableState {
    }
}
