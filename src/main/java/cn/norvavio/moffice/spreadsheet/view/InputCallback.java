package cn.norvavio.moffice.spreadsheet.view;

/** Receives the text typed for a cell; after runs once the cell holds it. */
public interface InputCallback {
  void onCellInput(int row, int column, int sheet, String text, Runnable after);
}
