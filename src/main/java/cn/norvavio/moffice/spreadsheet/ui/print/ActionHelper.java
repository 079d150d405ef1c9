package cn.norvavio.moffice.spreadsheet.ui.print;

import cn.norvavio.moffice.common.beans.print.StorageListAdapter;

import unnamed.PrintSettings;
import unnamed.Workbook;

/**
 * A spreadsheet print tab: ETPrintTabHost hands every tab the same workbook, working settings,
 * their snapshot and the range settings with their snapshot.
 */
public interface ActionHelper extends StorageListAdapter {
  void setPrintData(Workbook workbook, PrintSettings settings, PrintSettings snapshot,
      PrintSettings.PrintListener range, PrintSettings.PrintListener rangeSnapshot);
}
