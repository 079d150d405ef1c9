package unnamed;

import cn.norvavio.moffice.common.beans.wheelview.WheelView;

/**
 * End wheel listener: when the end falls below the start, the start is pulled back.
 */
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
            SheetItem i1= panel.startWheel.getCurrentItem();
            SheetItem i2 = panel.endWheel.getCurrentItem();
            if (i2.number < i1.number) {
                // number equals the list index in pageItems, so it is used as the index.
                panel.startWheel.setCurrIndex(i2.number);
                i1 = panel.startWheel.getCurrentItem();
                panel.startWheel.invalidate();
            }
            panel.pageNumAreaButton.setText(i1.text + "\uff0d" + i2.text);
        }
    }

}
