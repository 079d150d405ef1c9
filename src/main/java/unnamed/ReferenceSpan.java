// GEN
package unnamed;

public class ReferenceSpan {
  public static unnamed.ReferenceSpan activeSpan;
  public ReferenceSpan(Object a0, int a1, boolean a2, String a3, String a4) {}
  public ReferenceSpan(Object a0, int a1, boolean a2, String a3) {}
  public ReferenceSpan(unnamed.CellRange a0, int a1, boolean a2, String a3) {}
  public ReferenceSpan() {}
  public static String formatReference(unnamed.CellRange a0, int a1, boolean a2) { return null; }
  public boolean isSelected() { return false; }
  public void markSelected(boolean a0, android.widget.EditText a1, boolean a2) { }
  public Object select(boolean a0, android.widget.EditText a1, boolean a2) { return null; }
  public void setSelected(boolean a0, Object a1) { }
}
