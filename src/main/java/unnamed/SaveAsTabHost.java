/*
 * Lets a tab read and change the dialog it lives in (name field, save button, tab bar, selected
 * tab) and close it by cancelling or finishing.
 */
package unnamed;

public interface SaveAsTabHost
{
    void dismiss();
    
    void finish();
    
    String getFileName();
    
    String getFullPath();
    
    SaveTab getCurrentTab();
    
    String getFullFileName();
    
    boolean hasFileName();
    
    void hideKeyboard();
    
    void selectTab(String tabTag);
    
    void setFileName(String fileName);
    
    void setSaveEnabled(boolean enabled);
    
    void setTabVisible(boolean visible);
}
