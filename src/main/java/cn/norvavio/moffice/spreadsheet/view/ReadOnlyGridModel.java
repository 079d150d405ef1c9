package cn.norvavio.moffice.spreadsheet.view;

import unnamed.SheetModel;
import unnamed.Worksheet;

/** A sheet model whose column widths are not cached (a view of a sheet that does not change). */
public class ReadOnlyGridModel extends SheetModel {
  public ReadOnlyGridModel(Worksheet sheet) { super(sheet); }
}
