package cn.norvavio.moffice.spreadsheet;

import unnamed.SheetListener;
import unnamed.Workbook;

/**
 * Whether the screen is in normal (viewing) or cell-edit mode, for the workbook on screen. It
 * listens to the active sheet so the edit buttons follow the workbook's undo state.
 */
public class EditModeController implements SheetListener {
  public static enum EditMode { normal, editmode }

  private static EditModeController instance;
  private static EditMode mode = EditMode.normal;
  private Workbook workbook;

  public static void init() { instance = new EditModeController(); mode = EditMode.normal; }

  public static EditModeController getInstance() {
    if (instance == null) init();
    return instance;
  }

  public static void attachWorkbook(Workbook book) { getInstance().workbook = book; }

  public static EditMode getEditMode() { return mode; }

  public static void setEditMode(EditMode m) { mode = m; }

  public static void setMode(EditMode m) { mode = m; }

  public static void resetState() { mode = EditMode.normal; }

  public static void reset() { instance = null; mode = EditMode.normal; }

  public static void restore() { getInstance().refresh(); }

  public static void prepareModeChange() {
    if (SpreadsheetLayoutManager.gridView != null) SpreadsheetLayoutManager.gridView.commitEdit();
  }

  public void switchMode(EditMode m) { mode = m; refresh(); }

  /** The undo and redo buttons are enabled exactly when there is something to undo or redo. */
  @Override
  public void refresh() {
    if (workbook == null) return;
    if (SpreadsheetLayoutManager.undoButton != null) SpreadsheetLayoutManager.undoButton.setEnabled(workbook.canUndo());
    if (SpreadsheetLayoutManager.redoButton != null) SpreadsheetLayoutManager.redoButton.setEnabled(workbook.canRedo());
  }

  // --- old edit bar (InputViewOld) ---
  /** The workbook on screen. */
  public Workbook getWorkbook() { return workbook; }

  /** 0 normal, 1 cell edit. */
  public void setEditMode(int m) { mode = EditMode.values()[m]; }
}
