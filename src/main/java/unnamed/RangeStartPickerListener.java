/*
 * Keeps start ≤ end in the range dialog: raising the start above the end pushes the end up, so
 * start 6 with end 3 makes the end 6.
 */
package unnamed;

import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

final class RangeStartPickerListener implements MyNumberPicker.OnValueChangedListener {
    final PrintSettingPanel panel;

    RangeStartPickerListener(PrintSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onValueChanged() {
        int start = panel.rangeStartPicker.getValue();
        int end = panel.rangeEndPicker.getValue();
        if (end < start) {
            panel.rangeEndPicker.setValue(start);
        }
    }
}
