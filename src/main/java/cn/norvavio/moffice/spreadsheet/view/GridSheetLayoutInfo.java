package cn.norvavio.moffice.spreadsheet.view;

/** Where the grid shows a sheet's rows and columns (view pixels), as a drawing layer over it reads it. */
public interface GridSheetLayoutInfo {
  int getHeaderWidth();

  int getHeaderHeight();

  /** The grid's zoom (1 at 100%). */
  float getZoom();

  /** View x of the column's left edge (scroll and frozen panes applied). */
  int getColumnLeft(int column);

  /** View y of the row's top edge. */
  int getRowTop(int row);
}
