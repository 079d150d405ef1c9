/*
 * Applies a print-scope radio change by storing printScope: 0 for the workbook, 1 for a worksheet,
 * 2 for the selection. The sheet spinner is enabled only for a worksheet, and the print-area
 * option is enabled for every scope except the selection. It then makes the target sheet active if
 * the target changed, and with a page range it recounts the pages.
 */
package unnamed;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.phone.CustomRadioGroup;

// 选择打印内容策略：工作表、工作簿、选定区域
final class PrintTypeChangeListener implements CustomRadioGroup.OnCheckedChangeListener {
    final PrintSettingPanel panel;
    
    PrintTypeChangeListener(PrintSettingPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onCheckedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.et_worksheetRadio:
                panel.printSettings.printScope = 1;
                panel.sheetSpinner.setEnabled(true);
                panel.printAreaCheck.setEnabled(true);
                panel.printAreaLayout.setEnabled(true);
                break;
                
            case R.id.et_workbook_radio:
                panel.printSettings.printScope = 0;
                panel.sheetSpinner.setEnabled(false);
                panel.printAreaCheck.setEnabled(true);
                panel.printAreaLayout.setEnabled(true);
                break;
                
            case R.id.et_sheet_selection_radio:
                panel.printSettings.printScope = 2;
                panel.sheetSpinner.setEnabled(false);
                panel.printAreaCheck.setEnabled(false);
                panel.printAreaLayout.setEnabled(false);
                break;
                
            default:
                break;
        }
        //if the sheet has changed.
        int newIndex;
        // A worksheet scope targets the sheet named in the spinner; the other scopes target the
        // workbook's active sheet.
        if (panel.printSettings.printScope == 1) {
            newIndex = panel.workbook.findSheetIndex(panel.sheetSpinner.getText().toString());
        }
        else {
            newIndex = panel.workbook.getActiveIndex();
        }
        // Only an in-range index that differs from printSettings.selectedSheet is activated and
        // applied, so an unmatched name or a repeated selection changes nothing.
        if (newIndex != panel.printSettings.selectedSheet && newIndex >= 0 && newIndex < panel.workbook.getSheetCount()) {
            panel.printSettings.selectedSheet = newIndex;
            panel.workbook.setActiveSheet(newIndex);
            panel.printController.apply(panel.currentPrintTarget(), panel.printSettings, true);
        }
        if (panel.pageNumRadio.isChecked()) {
            panel.countPages();
            panel.updatePageRangeText(true);
            // After the recount, the range resets to the full 1..pageCount.
            panel.printSettings.pageStart = panel.pageCount > 0 ? 1 : 0;
            panel.printSettings.pageEnd = panel.pageCount;
        }
        // Ends any editing of the copies field.
        panel.copysEdit.clearFocus();
    }
}
