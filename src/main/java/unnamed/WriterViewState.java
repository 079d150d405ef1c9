package unnamed;

/** Where the writer's screen stands in its life: active (resumed), in the foreground (started). */
public final class WriterViewState {
    private boolean active;
    private boolean foreground;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /** The selection handles are hidden when the editor loses focus to something outside the screen. */
    public boolean shouldHideHandles() {
        return !active;
    }
}
