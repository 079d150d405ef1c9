/*
 * Keeps printSettings.copies in step with typed text. beforeTextChanged records the old text, and
 * afterTextChanged acts only when the new text differs from it.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class CopysTextWatcher implements TextWatcher {
    final PrintSettingPanel panel;
    private String lastText;
    
    CopysTextWatcher(PrintSettingPanel panel) {
        this.panel = panel;
        lastText = "";
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        String currentText = panel.copysEdit.getText().toString();
        // A lone "0" is cleared. The clear fires this watcher again with empty text, which then
        // counts as 1 copy while the field stays empty.
        if (currentText.length() == 1 && currentText.equals("0")) {
            s.clear();
        } else if (!currentText.equals(lastText)){
            if (currentText.length() <= 0) {
                currentText = "1";
            }
            if (PrintPanelBase.isValidCopys(currentText)) {
                int num = Integer.valueOf(currentText);
                // For example, "40000" is clamped to 32767 and the field is rewritten to match.
                if (num > Short.MAX_VALUE) {
                    num = Short.MAX_VALUE;
                    panel.setCopysText(String.valueOf(Short.MAX_VALUE));
                }
                panel.printSettings.copies = num;
                panel.updateCopysButtons(num);
            }
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
