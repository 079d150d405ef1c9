// GEN
package unnamed;

public class AutoFit {
  public static void fitHeight(android.widget.GridLayout a0, unnamed.Worksheet a1, unnamed.CellRange a2, boolean a3) { }
  public static void fitWidth(android.widget.GridLayout a0, unnamed.Worksheet a1, Object a2, boolean a3) { }
}
