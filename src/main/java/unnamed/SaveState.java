package unnamed;

/** When the writer last reminded of unsaved changes. */
public final class SaveState {
    public long lastRemindTime;
}
