package unnamed;

import android.view.View;
import android.widget.CheckBox;

/** A tap on the row of the beta dialog's check box flips it. */
public final class BetaCheckboxClickListener implements View.OnClickListener {
    final CheckBox checkBox;

    public BetaCheckboxClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }
}
