// GEN
package unnamed;

public class FormulaBar {
  public android.widget.EditText editText;
  public android.view.View inputPanel;
  public void clearText() { }
  public boolean insertReference(Object a0, boolean a1) { return false; }
  public boolean insertReference(String a0, boolean a1) { return false; }
  public void setInputHandler(unnamed.FormulaInputHandler a0) { }
}
