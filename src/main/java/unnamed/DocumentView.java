// GEN
package unnamed;

public class DocumentView {
  public cn.norvavio.moffice.spreadsheet.view.SheetModel sheetModel;
}
