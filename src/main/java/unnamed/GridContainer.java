package unnamed;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

/** The grid as the font panel reaches it: gridView.rowLayout is the grid's geometry model. */
public class GridContainer {
  public final Grid gridView;

  public GridContainer(GridSurfaceView view) { gridView = new Grid(view); }

  public static class Grid {
    public final GridSurfaceView rowLayout;

    Grid(GridSurfaceView view) { rowLayout = view; }
  }
}
