package unnamed;

import android.widget.EditText;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.view.FormulaInputController;

/**
 * The formula bar as the older screen code names it: the cell-edit panel of
 * SpreadsheetLayoutManager.keyboardPanelController and its text field.
 */
public class FormulaBar {
  public EditText editText;
  public FormulaInputController inputPanel;
  private FormulaInputHandler handler;

  private void bind() {
    inputPanel = SpreadsheetLayoutManager.keyboardPanelController;
    if (inputPanel != null) editText = inputPanel.formulaEdit;
  }

  public void setInputHandler(FormulaInputHandler handler) { this.handler = handler; bind(); }

  public FormulaInputHandler getInputHandler() { return handler; }

  /** Puts a reference (a defined name or A1 text) at the caret; null clears the text. False when there is no edit field. */
  public boolean insertReference(String ref, boolean select) {
    bind();
    if (editText == null) return false;
    if (ref == null) { editText.setText(""); return true; }
    int a = Math.max(0, editText.getSelectionStart()), b = Math.max(0, editText.getSelectionEnd());
    editText.getText().replace(Math.min(a, b), Math.max(a, b), ref);
    return true;
  }

  public boolean insertReference(Object ref, boolean select) { return insertReference(ref == null ? null : ref.toString(), select); }

  public void clearText() { bind(); if (editText != null) editText.setText(""); }
}
