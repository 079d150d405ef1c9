package unnamed;

/** What the local folder browser tells its tab. */
public interface LocalFileBrowserCallback {
    void onHideKeyboard();

    void onTabVisibility(boolean visible);

    void onSaveEnabled(boolean enabled);

    void onFileNameChange(String fileName);
}
