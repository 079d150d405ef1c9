/*
 * Keeps start ≤ end in the range dialog: lowering the end below the start pulls the start down, so
 * start 4 with end 2 makes the start 2.
 */
package unnamed;

import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

final class RangeEndPickerListener implements MyNumberPicker.OnValueChangedListener {
    final PrintSettingPanel panel;

    RangeEndPickerListener(PrintSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onValueChanged() {
        int start = panel.rangeStartPicker.getValue();
        int end = panel.rangeEndPicker.getValue();
        if (end < start) {
            panel.rangeStartPicker.setValue(end);
        }
    }

}
