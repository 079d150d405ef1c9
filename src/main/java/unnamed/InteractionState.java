package unnamed;

/** What the reader is doing: busy (loading or flinging) and whether a selection is being made. */
public final class InteractionState {
    private static final InteractionState instance = new InteractionState();
    public boolean busy;
    private boolean selectionActive;

    public static InteractionState getInstance() {
        return instance;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setSelectionActive(boolean active) {
        selectionActive = active;
    }
}
