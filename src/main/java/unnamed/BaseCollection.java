package unnamed;

/** A table of a document that registers with it and marks itself modified when changed. */
public abstract class BaseCollection {
    private TextDocument store;
    private boolean modified;

    protected final void register(TextDocument store) {
        this.store = store;
    }

    protected final void markModified() {
        modified = true;
        if (store != null) {
            store.refresh();
        }
    }

    public final boolean isModified() {
        return modified;
    }
}
