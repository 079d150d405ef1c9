package unnamed;

import android.view.KeyEvent;
import android.view.View;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

/**
 * Hardware keys on the grid: arrows move the active cell (with Shift they extend the
 * selection), Tab / Enter move right / down (Shift: back), Del clears the selection. The screen
 * has one instance, which also sees keys before the IME of the note editor.
 */
public class GridKeyHandler {
  private boolean shift;

  public boolean handleKeyDown(int keyCode, KeyEvent event, GridSurfaceView view) {
    Workbook b = ExcelApp.getInstance().getBooks().getBook(0);
    if (b == null) return false;
    Worksheet ws = b.getActiveSheet();
    SheetSelection s = ws.getSelection();
    shift = event != null && event.isShiftPressed();
    int dr = 0, dc = 0;
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP: dr = -1; break;
      case KeyEvent.KEYCODE_DPAD_DOWN: dr = 1; break;
      case KeyEvent.KEYCODE_DPAD_LEFT: dc = -1; break;
      case KeyEvent.KEYCODE_DPAD_RIGHT: dc = 1; break;
      case KeyEvent.KEYCODE_TAB: dc = shift ? -1 : 1; shift = false; break;
      case KeyEvent.KEYCODE_ENTER: dr = shift ? -1 : 1; shift = false; break;
      case KeyEvent.KEYCODE_FORWARD_DEL:
      case KeyEvent.KEYCODE_DEL: {
        CellRange r = s.getRange();
        Transaction t = b.getTransaction();
        t.start();
        for (int i = r.startRow; i <= r.endRow; i++) for (int j = r.startColumn; j <= r.endColumn; j++) CellInput.write(ws, i, j, "");
        t.commit();
        ws.fireChanged();
        view.invalidate();
        return true;
      }
      default: return false;
    }
    GridNavigator nav = shift ? null : navigator(view);
    if (nav != null) {
      // the first commit's navigation: hidden rows and columns stepped over, Tab and Enter inside a
      // selected block, the new cell scrolled into view
      // a selection made elsewhere (touch, Shift+arrows, another sheet) drops the navigator's last cell
      if (ws != navSheet || !s.getRange().equals(navRange) || s.getActiveRow() != navRow || s.getActiveColumn() != navColumn) nav.resetAnchor();
      nav.onKey(keyCode == KeyEvent.KEYCODE_TAB ? (event != null && event.isShiftPressed() ? GridNavigator.KeyAction.STAB : GridNavigator.KeyAction.TAB)
          : keyCode == KeyEvent.KEYCODE_ENTER ? (event != null && event.isShiftPressed() ? GridNavigator.KeyAction.SENTER : GridNavigator.KeyAction.ENTER)
          : dr < 0 ? GridNavigator.KeyAction.UP : dr > 0 ? GridNavigator.KeyAction.DOWN : dc < 0 ? GridNavigator.KeyAction.LEFT : GridNavigator.KeyAction.RIGHT);
      navSheet = ws;
      navRange = new CellRange(s.getRange());
      navRow = s.getActiveRow();
      navColumn = s.getActiveColumn();
      ws.fireChanged();
      view.invalidate();
      return true;
    }
    int row = Math.max(0, Math.min(65535, s.getActiveRow() + dr)), col = Math.max(0, Math.min(255, s.getActiveColumn() + dc));
    if (shift) {
      CellRange r = new CellRange(s.getRange());
      int ar = s.getActiveRow(), ac = s.getActiveColumn();
      int er = (r.startRow == ar ? r.endRow : r.startRow) + dr, ec = (r.startColumn == ac ? r.endColumn : r.startColumn) + dc;
      ws.select(new CellRange(ar, ac, Math.max(0, Math.min(65535, er)), Math.max(0, Math.min(255, ec))), ar, ac);
    } else {
      ws.select(new CellRange(row, col, row, col), row, col);
    }
    ws.fireChanged();
    view.invalidate();
    return true;
  }

  private GridNavigator navigator;
  /** The selection the navigator left. */
  private Worksheet navSheet;
  private CellRange navRange;
  private int navRow, navColumn;

  /** The navigator of the grid's engine, while the grid shows a sheet. */
  private GridNavigator navigator(GridSurfaceView view) {
    if (view == null || view.engine == null || view.engine.viewHost.getMetrics() == null) return null;
    if (navigator == null || navigator.host != view.engine.viewHost) navigator = new GridNavigator(view.engine.viewHost);
    return navigator;
  }

  public void handleKeyUp(int keyCode) { if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) shift = false; }

  private static GridKeyHandler instance;

  public static void init() { instance = new GridKeyHandler(); }

  public static GridKeyHandler getInstance() {
    if (instance == null) init();
    return instance;
  }

  /** Nothing is taken from the note editor before its IME. */
  public boolean onKeyPreIme(View v, int keyCode, KeyEvent event) { return false; }
}
