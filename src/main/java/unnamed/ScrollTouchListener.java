/*
 * On any touch of the scroll area, takes focus from the copies field, hides the keyboard and
 * refills an empty count with 1.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;

final class ScrollTouchListener implements View.OnTouchListener {
    final PrintSettingPanel panel;
    
    ScrollTouchListener(PrintSettingPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.requestFocus();
        v.setFocusable(true);
        SoftKeyboardUtil.hide(v);
        // An empty field, such as the one CopysTextWatcher leaves after clearing "0", becomes 1
        // here in both the settings and the text.
        if (panel.copysEdit.getText().length() == 0) {
            String s = "1";
            if (PrintPanelBase.isValidCopys(s)) {
                int num = Integer.valueOf(s);
                panel.printSettings.copies = num;
                panel.updateCopysButtons(num);
            }
            panel.setCopysText("1");
        }
        // Returning false leaves the touch unconsumed, so the scroll view still handles it.
        return false;
    }
}
