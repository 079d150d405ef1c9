/*
 * Stores the picked page range in printSettings, shows it on the range button, hides the keyboard
 * and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;

final class RangeConfirmListener implements DialogInterface.OnClickListener {
    final PageNumAreaClickListener listener;
    
    RangeConfirmListener(PageNumAreaClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Focus is cleared before the values are read, so neither picker is still being edited.
        listener.panel.rangeStartPicker.clearFocus();
        listener.panel.rangeEndPicker.clearFocus();
        int start = listener.panel.rangeStartPicker.getValue();
        int end = listener.panel.rangeEndPicker.getValue();
        listener.panel.printSettings.pageStart = start;
        // The end never falls below the start; for example, start 5 with end 3 stores 5..5.
        listener.panel.printSettings.pageEnd = end >= start ? end : start;

        listener.panel.updatePageRangeText(false);
        SoftKeyboardUtil.hide(listener.panel.rangeEndPicker);
        dialog.dismiss();
    }
}
