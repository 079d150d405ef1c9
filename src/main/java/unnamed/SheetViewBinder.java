// GEN
package unnamed;

public class SheetViewBinder {
  public static void bind(unnamed.Workbook a0, unnamed.BookView a1, Object a2) { }
}
