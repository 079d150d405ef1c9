// GEN
package cn.norvavio.moffice.spreadsheet;

public class History {
  public Object onRedo() { return null; }
  public Object onUndo() { return null; }
}
