package unnamed;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

/** Where in-place typing goes: the cell the overlay sits on. */
public class EditorOverlay {
  private final GridSurfaceView view;
  private int row, column;

  public EditorOverlay(GridSurfaceView view) { this.view = view; }

  public void moveTo(int row, int column) { this.row = row; this.column = column; }

  public void reset() { row = 0; column = 0; }

  public int getRow() { return row; }

  public int getColumn() { return column; }
}
