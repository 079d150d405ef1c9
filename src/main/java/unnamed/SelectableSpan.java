// GEN
package unnamed;

public class SelectableSpan {
  public boolean isSelected() { return false; }
  public void setSelected(boolean a0, android.widget.EditText a1) { }
}
