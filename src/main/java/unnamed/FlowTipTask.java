package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/**
 * Before something that uses much data: on a mobile network the user is told once (per key) and goes on with
 * onContinue when agreeing; otherwise (or when told to skip the tip) onContinue runs at once.
 */
public abstract class FlowTipTask {
    protected FlowTipTask(Activity activity, final String key, boolean skipTip) {
        if (skipTip || !NetworkUtil.isMobileConnected(activity) || OfficeApp.getInstance().getPrefs().getBoolean(key, false)) {
            onContinue();
            return;
        }
        CustomDialog d = new CustomDialog(activity);
        d.setMessage(R.string.shell2_flow_tip);
        d.setPositiveButton(R.string.shell2_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OfficeApp.getInstance().getPrefs().edit().putBoolean(key, true).apply();
                onContinue();
            }
        });
        d.setNegativeButton(R.string.public_cancel, null);
        d.show();
    }

    public abstract void onContinue();
}
