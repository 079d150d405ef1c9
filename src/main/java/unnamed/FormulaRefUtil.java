// GEN
package unnamed;

public class FormulaRefUtil {
  public static boolean canAddBorders(unnamed.Worksheet a0, unnamed.CellRange a1) { return false; }
  public static boolean canDeleteBorders(unnamed.Worksheet a0, unnamed.CellRange a1) { return false; }
  public static boolean canInsertHorizontal(unnamed.Worksheet a0, unnamed.CellRange a1) { return false; }
  public static boolean canInsertHyperlink(unnamed.Worksheet a0, Object a1) { return false; }
  public static boolean isEditable(unnamed.Worksheet a0, int a1, int a2) { return false; }
}
