/*
 * Handles a sheet picked from the spinner. It shows the sheet's name and remembers the position
 * for refreshUi. It activates that sheet when it is the new print target, and with a page range it
 * recounts the pages and resets the range.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class SheetItemClickListener implements AdapterView.OnItemClickListener {
    final PrintSettingPanel panel;

    SheetItemClickListener(PrintSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        panel.sheetSpinner.setText(panel.sheetNames.get(position));
        panel.selectedSheetIndex = position;
        int newIndex;
        // Outside worksheet scope, the spinner's name is ignored and the active sheet is the
        // target.
        if (panel.printSettings.printScope == 1) {
            newIndex = panel.workbook.findSheetIndex(panel.sheetSpinner.getText().toString());
        }
        else {
            newIndex = panel.workbook.getActiveIndex();
        }
        // Nothing is applied for an unmatched index or for the sheet already stored in
        // selectedSheet.
        if (newIndex != panel.printSettings.selectedSheet && newIndex >= 0 && newIndex < panel.workbook.getSheetCount()) {
            panel.printSettings.selectedSheet = newIndex;
            panel.workbook.setActiveSheet(newIndex);
            panel.printController.apply(panel.currentPrintTarget(), panel.printSettings, true);
        }
        if (panel.pageNumRadio.isChecked()) {
            panel.countPages();
            panel.updatePageRangeText(true);
            panel.printSettings.pageStart = panel.pageCount > 0 ? 1 : 0;
            panel.printSettings.pageEnd = panel.pageCount;
        }
    }

}
