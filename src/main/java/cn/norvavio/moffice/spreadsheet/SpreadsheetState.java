package cn.norvavio.moffice.spreadsheet;

import cn.norvavio.moffice.spreadsheet.view.BackBoardView;
import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

/** The grid view in use and the panel pulled down from its top edge. */
public class SpreadsheetState {
  public static GridSurfaceView gridView;
  public static BackBoardView pullDownPanel;
  /** The in-place editors over the grid of the sheet shown. */
  public static unnamed.CellEditorState cellEditor;

  /** The screen's edit-mode controller. */
  public static EditModeController getController() { return EditModeController.getInstance(); }
}
