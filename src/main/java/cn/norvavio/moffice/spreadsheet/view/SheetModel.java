package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Point;
import android.util.SparseArray;

import unnamed.CellCursor;
import unnamed.CellEditorState;
import unnamed.GridStyle;
import unnamed.SheetView;
import unnamed.Viewport;
import unnamed.Worksheet;

/**
 * The grid's picture of the bound sheet: geometry (through GridLayout) at the current scale,
 * content and viewport size, scroll position, frozen pane sizes and the overscroll state.
 */
public class SheetModel implements GridSheetLayoutInfo {
  public final CellEditorState cellEditor = new CellEditorState();
  public final GridLayout grid = new GridLayout();
  public final ModelLayout layout = new ModelLayout();
  public final SavedOverscroll savedOverscroll = new SavedOverscroll();
  public final Viewport viewport = new Viewport(this);
  public final GridStyle style = new GridStyle();
  public SheetView sheetView;
  public float scale = 100;
  public float zoomRatio = 1;
  /** Content size as the grid view last set it (setContentSize). */
  public int width, height;
  public int scrollX, scrollY;
  public int contentWidth, contentHeight, frozenWidth, frozenHeight;
  public int rowCount, columnCount, overscrollState;
  public boolean resetPending;

  /** Recomputes the geometry for the cursor's sheet at its zoom. */
  public final class ModelLayout {
    /** Rebuilds the grid at the controller's zoom percentage (kept on the cursor for the sheet). */
    public void update(CellCursor cursor, ZoomController zoom) {
      if (cursor != null && zoom != null) cursor.setZoom((short) zoom.getScale(), (short) 100);
      bind(cursor);
    }
  }

  /** Overscroll positions kept per sheet id. */
  public static final class SavedOverscroll {
    private final SparseArray<Point> map = new SparseArray<Point>();
    public boolean containsKey(int id) { return map.get(id) != null; }
    public Point get(int id) { return map.get(id); }
    public void put(int id, Point p) { map.put(id, p); }
    public void remove(int id) { map.remove(id); }
  }

  public void bind(CellCursor cursor) {
    sheetView = cursor == null ? null : cursor.getSheetView();
    if (sheetView == null) { contentWidth = contentHeight = 0; return; }
    float z = cursor.zoomNumerator() / (float) cursor.zoomDenominator();
    scale = z * 100;
    float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
    DensityUtil d = new DensityUtil(z * density);
    style.bindSheet(null, d);
    grid.sheetModel = new unnamed.SheetModel(sheetView.worksheet());
    grid.zoom = d;
    grid.metrics = style;
    grid.recalculate();
    frozenWidth = grid.frozenWidth;
    frozenHeight = grid.frozenHeight;
    // the rows and columns the content covers (the used ones and a margin to scroll into), the
    // last of which GridSurfaceView.restoreScroll caps the scroll origin at
    rowCount = Math.min(Math.max(grid.rowCount + 50, 100), 65536);
    columnCount = Math.min(Math.max(grid.columnCount + 10, 26), 256);
    contentWidth = columnX(columnCount) + headerWidth();
    contentHeight = rowY(rowCount) + headerHeight();
  }

  public Worksheet getSheet() { return sheetView == null ? null : sheetView.worksheet(); }

  /** Left edge of column c in content pixels (cell A1 at 0; the header is not content). */
  public int columnX(int c) { return grid.sheetModel == null ? 0 : grid.getColumnPosition(c) - headerWidth(); }

  /** Top edge of row r in content pixels. */
  public int rowY(int r) { return grid.sheetModel == null ? 0 : grid.getRowPosition(r) - headerHeight(); }

  public int headerWidth() { return grid.sheetModel != null && grid.isHeaderVisible() ? grid.getHeaderWidth() : 0; }

  public int headerHeight() { return grid.sheetModel != null && grid.isHeaderVisible() ? grid.getHeaderHeight() : 0; }

  public boolean isFrozen() { return frozenWidth > 0 || frozenHeight > 0; }

  // --- as a drawing layer reads it (GridSheetLayoutInfo) ---
  @Override public int getHeaderWidth() { return headerWidth(); }
  @Override public int getHeaderHeight() { return headerHeight(); }
  @Override public float getZoom() { return grid.zoom == null ? 1 : grid.zoom.getScale(); }
  @Override public int getColumnLeft(int column) {
    int fc = sheetView == null ? 0 : sheetView.frozenColumns();
    return headerWidth() + columnX(column) - (column < fc ? grid.frozenLeft : scrollX);
  }
  @Override public int getRowTop(int row) {
    int fr = sheetView == null ? 0 : sheetView.frozenRows();
    return headerHeight() + rowY(row) - (row < fr ? grid.frozenTop : scrollY);
  }
  public int viewportWidth() { return viewport.width; }
  public int viewportHeight() { return viewport.height; }
  public int maxOverscrollX() { return 0; }
  public int maxOverscrollY() { return 0; }
}
