// GEN
package cn.norvavio.moffice.spreadsheet;

public class SpreadsheetViews {
  public static cn.norvavio.moffice.spreadsheet.view.BackBoardView backBoardView;
  public static cn.norvavio.moffice.spreadsheet.BackgroundView backgroundView;
}
