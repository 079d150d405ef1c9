/*
 * A modal dialog that counts seconds down and shows the remaining value in one text line, with the
 * number in its own color. startCountDown creates the Timer that the dismiss listener later
 * cancels, so a dismissal before that call has no timer to stop. Each tick captures the counter
 * and passes the text refresh to BackgroundTask.post. At zero the timer stops, the caller's
 * runnable runs and an end event is logged. A cancel logs a different event and, through the
 * dismissal that follows it, stops the timer.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.norvavio.moffice.R;

import java.util.Timer;
import java.util.TimerTask;

public final class CountdownDialog extends Dialog {
    /**
     * Seconds still to show; it is read and decremented on the Timer thread.
     */
    private int countDown;
    /**
     * Template with one %d placeholder; its position decides where the colored number span starts.
     */
    private final String countDownFormat;
    private TextView countDownText;
    private Timer mTimer;

    public CountdownDialog(Context context) {
        super(context, R.style.Custom_Dialog);
        setContentView(R.layout.tv_auto_close_tip_layout);
        this.countDownText = (TextView) findViewById(R.id.auto_close_count_down_text);
        this.countDownFormat = getContext().getResources().getString(R.string.public_project_count_down_to_close);
        // Runs on every dismissal, including the one that follows a cancel, so no further ticks
        // occur once the dialog is gone.
        setOnDismissListener(new OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface) {
                if (CountdownDialog.this.mTimer != null) {
                    CountdownDialog.this.mTimer.cancel();
                }
            }
        });
        // Fires only on cancel and not on a plain dismiss, so the no-end event marks a countdown
        // that was cut short, such as by the key release below.
        setOnCancelListener(new OnCancelListener() {
            public final void onCancel(DialogInterface dialogInterface) {
                SharePlayHelper.logEvent("dp_countdown_noend");
            }
        });
    }

    /**
     * The base class handles the key first, then any key release cancels the dialog; the base
     * result is still returned.
     */
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handle = super.onKeyUp(keyCode, event);
        cancel();
        return handle;
    }

    /**
     * Counts from 30, with the first tick at once and then every 1000 ms, so 30 down to 1 are
     * shown over about 30 seconds and the end branch runs on the 31st tick, on the Timer thread.
     */
    public final void startCountDown(int count, long delay, long period, final Runnable onDismiss) {
        this.mTimer = new Timer();
        this.countDown = 30;
        this.mTimer.schedule(new TimerTask() {
            public final void run() {
                if (CountdownDialog.this.countDown > 0) {
                    // Captured before the decrement below, so the posted update shows this tick's
                    // value even if it runs after the counter has moved on.
                    final int remaining = CountdownDialog.this.countDown;
                    BackgroundTask.post(new Runnable() {
                        public final void run() {
                            // The span bounds need %d in the template; with %d at index 6 and
                            // remaining 30, the number covers characters 6 to 8, because the two
                            // digits take the place of the two-character placeholder.
                            int red = CountdownDialog.this.countDownFormat.indexOf("%d");
                            int end = String.valueOf(remaining).length() + red;
                            String countStr = String.format(CountdownDialog.this.countDownFormat, new Object[]{Integer.valueOf(remaining)});
                            Resources resources = CountdownDialog.this.getContext().getResources();
                            int whiteColor = resources.getColor(R.color.tv_auto_close_count_down_tip);
                            int redColor = resources.getColor(R.color.tv_auto_close_count_down_seconds_tip);
                            SpannableString spannableString = new SpannableString(countStr);
                            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the three spans split
                            // the text into prefix, number and suffix.
                            spannableString.setSpan(new ForegroundColorSpan(whiteColor), 0, red, 33);
                            spannableString.setSpan(new ForegroundColorSpan(redColor), red, end, 33);
                            spannableString.setSpan(new ForegroundColorSpan(whiteColor), end, countStr.length(), 33);
                            CountdownDialog.this.countDownText.setText(spannableString);
                        }
                    }, false);
                    CountdownDialog.this.countDown = CountdownDialog.this.countDown - 1;
                } else {
                    CountdownDialog.this.mTimer.cancel();
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                    SharePlayHelper.logEvent("dp_countdown_end");
                }
            }
        }, 0, 1000);
        SharePlayHelper.logEvent("dp_countdown");
    }
}
