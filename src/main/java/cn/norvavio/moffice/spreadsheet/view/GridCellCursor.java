package cn.norvavio.moffice.spreadsheet.view;

import unnamed.CellCursor;

/** The cursor the grid starts with, before a sheet is bound (no sheet: cell A1, 100 %). */
public class GridCellCursor extends CellCursor {
}
