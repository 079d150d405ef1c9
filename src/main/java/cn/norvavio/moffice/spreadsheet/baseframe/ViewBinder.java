// GEN
package cn.norvavio.moffice.spreadsheet.baseframe;

public class ViewBinder {
  public void bind(cn.norvavio.moffice.spreadsheet.baseframe.EvBaseView a0, cn.norvavio.moffice.spreadsheet.Spreadsheet a1, cn.norvavio.moffice.spreadsheet.Spreadsheet a2) { }
}
