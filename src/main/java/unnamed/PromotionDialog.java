/*
 * Builds and shows one of two dialogs on the given activity: the trial promotion with a buy
 * button, or the result of an activation check. The dialog built last is kept in a field so
 * isShowing can query it. Every button path ends in changed(), which forwards to the optional
 * listener; on the buy path that happens only once the pay dialog reports a payment through its
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/**
 * The offer to buy the full version: the days left of the trial and a "buy" button that opens the
 * purchase (the store answers; nothing is granted here). The listener hears when it closes.
 */
public class PromotionDialog {
    public interface Listener {
        void onStateChanged();
    }

    private final Activity activity;
    private Listener listener;
    /**
     * Holds only the dialog built last, because each call to show or showActivationResult replaces
     * it. isShowing is false before either has been called.
     */
    private CustomDialog dialog;

    public PromotionDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The single place that notifies the listener; with no listener set, the notification is
     * dropped, so setListener must be called before a tap to be heard.
     */
    private void changed() {
        if (listener != null) listener.onStateChanged();
    }

    public void show() {
        OfficeApp app = OfficeApp.getInstance();
        // An expired trial gets the fixed expired message; otherwise the count of remaining days
        // is formatted into the string resource.
        String text = app.isTrialExpired() ? activity.getString(R.string.promotion_expired)
                : activity.getString(R.string.promotion_days_left, app.getTrialDaysLeft());
        dialog = new CustomDialog(activity)
                .setTitleById(R.string.promotion_title)
                .setMessage(text)
                .setPositiveButton(R.string.promotion_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Tapping buy does not itself notify the listener; only a payment reported
                        // through onPaid does.
                        OfficeApp.getInstance().showPayDialog(activity, new PayHelper.Callback() {
                            @Override
                            public void onPaid() {
                                changed();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        changed();
                    }
                });
        dialog.show();
    }

    /** Tells whether an activation (CD-key or present) is in force. */
    public void showActivationResult() {
        // Either form of activation counts, and the present check runs only when the CD-key check
        // is false.
        boolean active = OfficeApp.getInstance().payManager.isCdKeyActivated()
                || new PresentActivationManager(activity).isPresentActivated();
        dialog = new CustomDialog(activity)
                .setTitleById(R.string.promotion_title)
                .setMessage(active ? R.string.pay_activation_ok : R.string.pay_activation_none)
                .setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        changed();
                    }
                });
        dialog.show();
    }
}
