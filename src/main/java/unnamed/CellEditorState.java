package unnamed;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

/** The in-place editors over the grid: the note (comment) editor and its popup. */
public class CellEditorState {
  private boolean popupShowing;

  public boolean isEditing() {
    return SpreadsheetLayoutManager.noteEditText != null && SpreadsheetLayoutManager.noteEditText.getVisibility() == android.view.View.VISIBLE;
  }

  public void commit() {
    if (isEditing()) SpreadsheetLayoutManager.noteEditText.commit();
  }

  /** Redraws the in-place editor after the keyboard went away. */
  public void refresh() {
    if (isEditing()) SpreadsheetLayoutManager.noteEditText.invalidate();
  }

  /** 1 while a comment is being edited over the grid, else 0. */
  public int getInputMode() { return isEditing() ? 1 : 0; }

  public boolean isPopupShowing() { return popupShowing; }

  public void setPopupShowing(boolean showing) { popupShowing = showing; }

  public void dismissPopup() { popupShowing = false; }
}
