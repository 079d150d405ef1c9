package unnamed;

/**
 * A layout pass over a story: the layout context (its document), the story laid out, the list of
 * items laid, where the pass stands, the view's options, its progress and the item limit.
 * A pooled table cell (MergedCell) is one too: its document and row, its position (cp and offset
 * within it), its end cp and whether it is in use; a CellBasePool makes and resets such cells.
 */
public class CellBase extends ObjectList.Pooled {
    public LayoutContext layout;
    public DocRange docRange;
    public ObjectSource objectSource;
    public LayoutPassState state;
    public LayoutViewOptions options;
    public LayoutProgress layoutState;
    public long limit;
    /** Where the page's layout stands in its story (its offset). */
    public final Pos cursor = new Pos();
    /** The page's size, text flow and document grid. */
    public final PageSetup pageSetup = new PageSetup();

    public Doc doc;
    public RowInfo2 rowInfo;
    public final Pos pos = new Pos();
    public long endCp;
    public boolean active;
    public boolean pooled;
    /** The story the cell's text is in. */
    public DocRange range;
    /** For a line's layout (LineLayout): the line's settings, the table depth its pass stops at,
     *  its break rules and the view's layout mode. */
    public LayoutSettings settings;
    public int rule;
    public BreakRules layoutRules;
    public final ViewMode view = new ViewMode();

    /** The view's layout mode (0 page, 1 web, 4 phone). */
    public static final class ViewMode {
        public int layoutMode;
    }
    /** The merged cells laid out inside this one. */
    public final ObjectList<MergedCell> children = new ObjectList<>();

    public CellBase() {
    }

    public CellBase(Doc doc, RowInfo2 rowInfo, boolean pooled) {
        this.doc = doc;
        this.rowInfo = rowInfo;
        this.pooled = pooled;
    }

    public int getStartCp() {
        return pos.cp;
    }

    /** A page's size and text flow (714), its document grid (677) with line and character pitch. */
    public static final class PageSetup {
        public float width;
        public float height;
        public int orientation;
        public int gridType;
        public float linePitch;
        public float charPitch;
        public float charPitchOffset;
    }

    /** A cell's position: its cp (-1 when unset) and the offset within it. */
    public static final class Pos {
        public int cp = -1;
        public int offset;

        public void setCp(int cp) {
            this.cp = cp;
        }
    }

    /** Makes pooled cells for the owner's layout and resets each one handed back. */
    public abstract static class CellBasePool extends ObjectList.PoolFactory {
        protected final Owner owner;
        public final ObjectList.Pool<CellBase> cellPool = new ObjectList.Pool<>(this);

        public CellBasePool(Owner owner) {
            this.owner = owner;
        }

        public abstract ObjectList.PoolItem create();

        public abstract void reset(ObjectList.Pooled item);

        public abstract void release(ObjectList.PoolItem item);

        @Override
        public ObjectList.PoolItem createItem() {
            return create();
        }

        @Override
        public void recycleItem(ObjectList.Pooled item) {
            reset(item);
            super.recycleItem(item);
        }

        /** Clears the base fields of a cell handed back. */
        public void resetCell(CellBase cell) {
            cell.doc = null;
            cell.rowInfo = null;
            cell.pos.cp = -1;
            cell.pos.offset = 0;
            cell.endCp = 0;
            cell.active = false;
        }
    }
}
