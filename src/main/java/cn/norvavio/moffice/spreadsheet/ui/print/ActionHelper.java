package cn.norvavio.moffice.spreadsheet.ui.print;

import cn.norvavio.moffice.common.beans.print.PrintTab;
import cn.norvavio.moffice.common.beans.print.StorageListAdapter;

import unnamed.PrintSettings;
import unnamed.Workbook;

/**
 * A spreadsheet print tab: a page of the print tab host that ETPrintTabHost hands the workbook,
 * the working settings with their snapshot and the range settings with their snapshot.
 */
public abstract class ActionHelper extends StorageListAdapter implements PrintTab {
  public abstract void setPrintData(Workbook workbook, PrintSettings settings, PrintSettings snapshot,
      PrintSettings.PrintListener range, PrintSettings.PrintListener rangeSnapshot);
}
