/*
 * Handles the plus and minus buttons for the copies count. It parses the field, steps the number
 * and writes it back, then stores it in printSettings.copies and refreshes which buttons are
 * enabled.
 */
package unnamed;

import android.view.View;

final class CopysButtonListener implements View.OnClickListener {
    final PrintSettingPanel panel;
    
    CopysButtonListener(PrintSettingPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onClick(View v) {
        String s = panel.copysEdit.getText().toString();
        // Empty text counts as 0, so plus on an empty field gives 1.
        int num = 0;
        if (s.length() > 0) {
            num = Integer.valueOf(s);
        }
        if (v == panel.copysAddButton) {
            num++;
        } else if (v == panel.copysSubButton) {
            // Minus on 0 gives 1, not -1; for example, text "0" with minus becomes "1".
            if (num > 0) {
                num--;
            } else {
                num = 1;
            }
        }
        // A step past Short.MAX_VALUE, such as plus on "32767", leaves the text and the settings
        // unchanged.
        if (num <= 0 || num > Short.MAX_VALUE) {
            return;
        }
        panel.setCopysText(String.valueOf(num));
        s = String.valueOf(num);
        if (s.length() <= 0) {
            s = "1";
        }
        if (!PrintPanelBase.isValidCopys(s)) {
            return;
        }
        num = Integer.valueOf(s);
        if (num > Short.MAX_VALUE) {
            num = Short.MAX_VALUE;
            panel.setCopysText(String.valueOf(Short.MAX_VALUE));
        }
        panel.printSettings.copies = num;
        panel.updateCopysButtons(num);
    }
}
