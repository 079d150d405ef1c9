/*
 * Records whether the print area is used and marks the panel dirty.
 */
package unnamed;

import android.widget.CompoundButton;

final class PrintAreaCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PrintSettingPanel panel;

    PrintAreaCheckListener(PrintSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        panel.printSettings.printAreaChecked = isChecked;
        // With a page range active, the new setting is applied before the pages are recounted, and
        // the range then resets to the full 1..pageCount.
        if (panel.pageNumRadio.isChecked()) {
            panel.printController.apply(panel.currentPrintTarget(), panel.printSettings, true);
            panel.countPages();
            panel.updatePageRangeText(true);
            panel.printSettings.pageStart = panel.pageCount > 0 ? 1 : 0;
            panel.printSettings.pageEnd = panel.pageCount;
        }
        panel.setDirty(true);
    }
}
