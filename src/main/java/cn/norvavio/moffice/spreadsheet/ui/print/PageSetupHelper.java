package cn.norvavio.moffice.spreadsheet.ui.print;

import unnamed.PrintSettings;
import unnamed.Worksheet;

/** Reloads the working print settings from the page setup of the sheet the print range now names. */
public class PageSetupHelper {
  public void update(Worksheet sheet, PrintSettings settings, boolean keepRange) {
    if (sheet == null || settings == null) return;
    settings.load(sheet, null, keepRange);
  }
}
