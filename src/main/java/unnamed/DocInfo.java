package unnamed;

/** Where a writer document lives: the path it was opened from, where it was saved, its names. */
public final class DocInfo {
    private final WriterDocument document;
    private final String openPath;
    private boolean readOnly;
    private long remindDismissedAt;

    public DocInfo(WriterDocument document, String openPath) {
        this.document = document;
        this.openPath = openPath;
    }

    public String getPath() {
        return document.getPath();
    }

    public String getOpenPath() {
        return openPath;
    }

    /** The path of the last save (the document's path after a save as). */
    public String getSavedPath() {
        return document.getPath();
    }

    public boolean isNewDocument() {
        return document.isNewFile();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Roaming copies need a signed-in cloud account; this build has none. */
    public boolean canRoam() {
        return false;
    }

    public String getDisplayName() {
        return document.getTitle();
    }

    public String getFileName() {
        String p = getPath();
        return p == null ? document.getTitle() : new java.io.File(p).getName();
    }

    /** The unsaved reminder was closed: it is not shown again for this document until the next remind. */
    public void onRemindDismissed() {
        remindDismissedAt = System.currentTimeMillis();
    }

    public long getRemindDismissedAt() {
        return remindDismissedAt;
    }
}
