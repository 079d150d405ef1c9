package cn.norvavio.moffice.spreadsheet.view;

/** Whether a cell is being edited in place over the grid: then the text box keeps its caret blinking on focus and Back leaves the grid alone. */
public class EditState {
  public static boolean inlineEditing;
}
