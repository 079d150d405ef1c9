package unnamed;

/** What the save-as dialog's views report: the buttons and the tab chosen. */
public interface SaveAsListener {
    void onAddFolder();

    void onSave();

    void onClose();

    void onTabChanged(String tag);
}
