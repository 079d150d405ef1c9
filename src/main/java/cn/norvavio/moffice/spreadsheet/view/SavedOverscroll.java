// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class SavedOverscroll {
  public boolean containsKey(int a0) { return false; }
  public android.graphics.Point get(int a0) { return null; }
  public void put(int a0, android.graphics.Point a1) { }
  public void remove(int a0) { }
}
