/*
 * Reacts to the start page wheel, installed as startWheelListener, by writing the chosen sheet
 * name or page range into the last clicked control.
 */
package unnamed;

import cn.norvavio.moffice.common.beans.wheelview.WheelView;

final class SheetWheelListener implements WheelView.OnChangeListener {
    final PrintSettingPanel panel;

    SheetWheelListener(PrintSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onChanged(WheelView wheel) {
        if (panel.lastClickedView == panel.sheetSpinner) {
            panel.lastClickedView.setText(panel.startWheel.getCurrentItem().text);
        } else if (panel.lastClickedView == panel.pageNumAreaButton) {
            SheetItem start= panel.startWheel.getCurrentItem();
            SheetItem end = panel.endWheel.getCurrentItem();
            // Keeps start ≤ end by pushing the end wheel forward. For example, start "5" (index 4)
            // past end "3" moves the end to "5", and the button shows 5 to 5.
            if (end.number < start.number) {
                panel.endWheel.setCurrIndex(start.number);
                end = panel.endWheel.getCurrentItem();
                panel.endWheel.invalidate();
            }
            panel.pageNumAreaButton.setText(start.text + "\uff0d" + end.text);
        }
    }

}
