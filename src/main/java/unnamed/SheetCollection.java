// GEN
package unnamed;

public class SheetCollection {
  public unnamed.SheetCollection getCollection;
  public int getActiveSheetIndex() { return 0; }
  public unnamed.SheetView getSheet(int a0) { return null; }
}
