package unnamed;

/**
 * The story a table cell belongs to, as its cells see it: the first cp of the story, the document
 * its stories come from, the mark and sequence of the layout pass, and the pool of saved cell nodes.
 */
public class Doc {
    public int firstCp;
    /** The document whose stories (getRange(type)) the pass lays out. */
    public TextDocument ranges;
    public int markValue;
    public int markIndex;
    public int sequence;
    public final ObjectList.Pool<unnamed.writer.CellNode> nodePool =
            new ObjectList.Pool<>(new ObjectList.PoolFactory() {
                @Override
                public ObjectList.PoolItem createItem() {
                    return new unnamed.writer.CellNode();
                }

                @Override
                public void recycleItem(ObjectList.Pooled item) {
                    super.recycleItem(item);
                    ((unnamed.writer.CellNode) item).reset();
                }
            });
}
