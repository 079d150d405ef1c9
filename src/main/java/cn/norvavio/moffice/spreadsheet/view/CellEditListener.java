package cn.norvavio.moffice.spreadsheet.view;

/** Told the text typed for a cell (row, column of the sheet with that id); callback runs after it is stored. */
public interface CellEditListener {
  void onCellEdited(int row, int column, int sheetId, String text, Runnable callback);
}
