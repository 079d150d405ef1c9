package unnamed;

/**
 * getFilePath is read again on each show, tab change and save, not cached.
 */
public interface SaveAsHost
{
    /**
     * The current opened file's full local path.
     */
    String getFilePath();
    
    /**
     * Callback for dialog closed without saving.
     * 
     */
    void onCancel();
    
    /**
     * Callback after saving finished.
     * 
     */
    void finish();
}
