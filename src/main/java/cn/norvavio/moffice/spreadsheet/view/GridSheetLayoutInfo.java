// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class GridSheetLayoutInfo {
  public int getHeaderHeight() { return 0; }
  public int getHeaderWidth() { return 0; }
}
