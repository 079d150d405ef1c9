// GEN
package unnamed;

public class BookView {
  public android.content.Context getContext() { return null; }
  public int getDisplayMode() { return 0; }
  public void setSheet(Object a0, unnamed.Workbook a1) { }
}
