// GEN
package cn.norvavio.moffice.common.beans;

public class SaveAsDialog {
  public SaveAsDialog(cn.norvavio.moffice.common.beans.ActivityController a0, cn.norvavio.moffice.common.beans.SaveAsDialog.FileNameProvider a1, Object a2) {}
  public SaveAsDialog() {}
  public boolean isShowing() { return false; }
  public void setFileTypeProvider(cn.norvavio.moffice.common.beans.SaveAsDialog.FileTypeProvider a0) { }
  public void setOnSaveListener(cn.norvavio.moffice.common.beans.SaveAsDialog.OnSaveListener a0) { }
  public void show() { }
  public static interface FileNameProvider {
    default String getCurrentName() { return null; }
    default String getDefaultName() { return null; }
    default boolean isNewFile() { return false; }
  }
  public static class FileTypeProvider {
    public String getFileType() { return null; }
  }
  public static class OnSaveListener {
    public void onSave(String a0, Runnable a1) { }
  }
}
