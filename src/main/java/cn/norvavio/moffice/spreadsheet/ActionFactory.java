// GEN
package cn.norvavio.moffice.spreadsheet;

public class ActionFactory {
  public ActionFactory(cn.norvavio.moffice.spreadsheet.Spreadsheet a0) {}
  public ActionFactory() {}
}
