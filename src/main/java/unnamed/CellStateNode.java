package unnamed;

/** A range state over a table row: one child state per cell. */
public final class CellStateNode extends BasicStateNode {
    public final ObjectList<StateNode> children = new ObjectList<>();

    @Override
    public ObjectList.Cursor<StateNode> getChildren() {
        return children.cursor();
    }
}
