/*
 * Reacts to the end page wheel, installed as endWheelListener, by writing the chosen sheet name or
 * page range into the last clicked control.
 */
package unnamed;

import cn.norvavio.moffice.common.beans.wheelview.WheelView;

final class PageWheelListener implements WheelView.OnChangeListener {
    final PrintSettingPanel panel;

    PageWheelListener(PrintSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onChanged(WheelView wheel) {
        if (panel.lastClickedView == panel.sheetSpinner) {
            panel.lastClickedView.setText(panel.startWheel.getCurrentItem().text);
        } else if (panel.lastClickedView == panel.pageNumAreaButton) {
            SheetItem start= panel.startWheel.getCurrentItem();
            SheetItem end = panel.endWheel.getCurrentItem();
            // Keeps start ≤ end by pulling the start wheel back, since item numbers equal their
            // 0-based indexes. For example, start "4" (number 3) with end "2" (number 1) moves
            // start to "2", and the button shows 2 to 2.
            if (end.number < start.number) {
                panel.startWheel.setCurrIndex(end.number);
                start = panel.startWheel.getCurrentItem();
                panel.startWheel.invalidate();
            }
            panel.pageNumAreaButton.setText(start.text + "\uff0d" + end.text);
        }
    }

}
