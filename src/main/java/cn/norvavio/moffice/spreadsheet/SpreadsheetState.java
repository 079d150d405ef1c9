// GEN
package cn.norvavio.moffice.spreadsheet;

public class SpreadsheetState {
  public static cn.norvavio.moffice.spreadsheet.view.CellEditor cellEditor;
  public static cn.norvavio.moffice.spreadsheet.view.GridView gridView;
  public static cn.norvavio.moffice.spreadsheet.view.BackBoardView pullDownPanel;
  public static cn.norvavio.moffice.spreadsheet.Controller getController() { return null; }
}
