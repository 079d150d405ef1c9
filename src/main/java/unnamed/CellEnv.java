package unnamed;

/**
 * What is saved of a laid-out cell to lay it out again later: its position (PosCodec: the key of
 * its first character and an offset into it; -1 at the end of its story) and its merged cells.
 */
public class CellEnv extends ObjectList.Pooled {
    private long position = -1L;
    private final ObjectList<unnamed.writer.CellNode> children = new ObjectList<>();

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public ObjectList<unnamed.writer.CellNode> getChildren() {
        return children;
    }
}
