// GEN
package cn.norvavio.moffice.common.beans;

public class SaveDialog {
  public SaveDialog(cn.norvavio.moffice.spreadsheet.Spreadsheet a0, cn.norvavio.moffice.common.beans.SaveDialog.Source a1, String[] a2) {}
  public SaveDialog() {}
  public boolean isShowing() { return false; }
  public void setEncryptListener(android.view.View.OnClickListener a0) { }
  public void setFormatProvider(cn.norvavio.moffice.common.beans.SaveDialog.FormatProvider a0) { }
  public void setSaveHandler(cn.norvavio.moffice.common.beans.SaveDialog.SaveHandler a0) { }
  public void show() { }
  public static class FormatProvider {
    public String getFormat() { return null; }
  }
  public static class SaveHandler {
    public void save(String a0, Runnable a1) { }
  }
  public static class Source {
    public String getFileName() { return null; }
    public String getFilePath() { return null; }
    public boolean isNewFile() { return false; }
  }
}
