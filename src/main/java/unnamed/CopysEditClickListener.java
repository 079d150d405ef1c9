/*
 * Makes the copies field focusable when it is tapped, so the tap lets the user type a count into
 * it.
 */
package unnamed;

import android.view.View;

final class CopysEditClickListener implements View.OnClickListener {
    final PrintSettingPanel panel;
    
    CopysEditClickListener(PrintSettingPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onClick(View v) {
        panel.copysEdit.setFocusable(true);
    }
}
