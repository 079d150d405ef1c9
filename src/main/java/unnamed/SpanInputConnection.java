// GEN
package unnamed;

public class SpanInputConnection {
  public SpanInputConnection(android.view.inputmethod.InputConnection a0, boolean a1, cn.norvavio.moffice.spreadsheet.view.SpanEditText a2) {}
  public SpanInputConnection() {}
}
