/*
 * Keeps the grid's tool objects in fixed array slots, the History for undo and redo, and two
 * flags: editing and whether the auto filter is showing.
 */
package cn.norvavio.moffice.spreadsheet;

import unnamed.AutoFillTool;
import unnamed.FilterTool;

/** The grid's tools by slot (5 auto fill, 6 filter menu) and its edit history hooks. */
public class ToolManager {
  public final Object[] tools = { null, null, null, null, null, new AutoFillTool(), new FilterTool() };
  private final History history = new History();
  private boolean editing;
  private boolean filterShowing;

  public History getHistory() { return history; }
  /**
   * Either flag counts; SpreadsheetState.cellEditor must be set before this or finishEditing runs,
   * or it throws NullPointerException.
   */
  public boolean isEditing() { return editing || SpreadsheetState.cellEditor.isEditing(); }
  public void setEditing(boolean editing) { this.editing = editing; }
  public void finishEditing() { editing = false; SpreadsheetState.cellEditor.commit(); }
  public boolean isAutoFilterShowing() { return filterShowing; }
  public void setAutoFilterShowing(boolean showing) { filterShowing = showing; }
  public void hideAutoFilter() { filterShowing = false; }
}
