/*
 * Hides the soft keyboard on any editor action of the copies field; returning false leaves the
 * action's default handling in place.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;

final class CopysEditorActionListener implements TextView.OnEditorActionListener {
    final PrintSettingPanel panel;
    
    CopysEditorActionListener(PrintSettingPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        SoftKeyboardUtil.hide(v);
        return false;
    }
}
