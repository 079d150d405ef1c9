/*
 * Opens the page range dialog when the range button is tapped while the page-number radio is
 * checked. It resizes the page list to the current count and builds a single dialog on first use
 * that later taps reuse. It bounds both pickers to 1..pageCount, seeds them from printSettings and
 * wires RangeConfirmListener and RangeCancelListener to its buttons.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

final class PageNumAreaClickListener implements View.OnClickListener {
    final PrintSettingPanel panel;
    
    PageNumAreaClickListener(PrintSettingPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_print_page_num_area:
                if (panel.numAreaGroup.getCheckedRadioButtonId() == R.id.et_print_page_num_radio) {
                    // Marks the range button as the wheels' target, so the wheel listeners write a
                    // page range, not a sheet name, into it.
                    panel.lastClickedView = panel.pageNumAreaButton;
                    panel.syncPageItems();
                    // With zero pages there is no range to pick, so no dialog opens.
                    if (panel.pageCount == 0) {
                        return;
                    }
                    if (panel.pageRangeDialog == null) {
                        panel.pageRangeDialog = new CustomDialog(panel.mContext, CustomDialog.DialogStyle.none);
                    }

                    panel.pageRangeDialog.setCanAutoDismiss(false);
                    panel.pageRangeDialog.setTitleById(R.string.public_print_page_num);
                    // The same inflated view is reused for every showing, and a View may have only
                    // one parent, so it is detached from the previous one first.
                    if (panel.pageRangeView.getParent() != null) {
                        ((ViewGroup) panel.pageRangeView.getParent()).removeView(panel.pageRangeView);
                    }
                    panel.pageRangeDialog.setView(panel.pageRangeView);
                    panel.pageRangeDialog.setContentVewPaddingNone();
                    panel.pageRangeDialog.setLimitHeight(1.0f);
                    panel.pageRangeView.getLayoutParams().height = panel.rangeViewHeight;
                    
                    panel.pageRangeDialog.setPositiveButton(R.string.public_ok,
                            new RangeConfirmListener(this));
                    panel.pageRangeDialog.setNegativeButton(R.string.public_cancel,
                            new RangeCancelListener(this));
                    
                    // For example, with pageCount 5 both pickers span 1..5, and the wheels list
                    // "1" to "5" with start on the first item and end on the last.
                    panel.rangeStartPicker.setMinValue(1);
                    panel.rangeEndPicker.setMinValue(1);
                    panel.rangeStartPicker.setMaxValue(panel.pageCount);
                    panel.rangeEndPicker.setMaxValue(panel.pageCount);
                    panel.rangeStartPicker.setValue(panel.printSettings.pageStart);
                    panel.rangeEndPicker.setValue(panel.printSettings.pageEnd);
                    panel.pageRangeDialog.show();
                    panel.startWheel.setList(panel.pageItems);
                    panel.endWheel.setList(panel.pageItems);
                    panel.startWheel.setCurrIndex(0);
                    panel.endWheel.setCurrIndex(panel.pageItems.size() - 1);
                    panel.endWheel.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
