// GEN
package unnamed;

public class CellTextStyle {
  public boolean hasCustomStyle;
  public Object style;
  public CellTextStyle(cn.norvavio.moffice.spreadsheet.view.SheetModel a0, cn.norvavio.moffice.spreadsheet.view.DensityUtil a1) {}
  public CellTextStyle() {}
  public void update(cn.norvavio.moffice.spreadsheet.view.SheetModel a0, Object a1) { }
}
