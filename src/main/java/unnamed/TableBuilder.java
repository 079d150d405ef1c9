package unnamed;

/** Edits a copy of a row definition; the copy is kept only when a column was taken to change. */
public final class TableBuilder {
    public MutableColumnModel table;
    private boolean dirty;

    public void init(ColumnModel model) {
        table = new MutableColumnModel(model);
        dirty = false;
    }

    /** The columns to change. */
    public MutableColumnModel getColumns() {
        dirty = true;
        return table;
    }

    public boolean isDirty() {
        return dirty;
    }
}
