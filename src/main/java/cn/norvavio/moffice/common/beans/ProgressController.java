package cn.norvavio.moffice.common.beans;

import android.os.Handler;

/**
 * Shows a progress bar only when the work lasts longer than a delay, so quick work shows no
 * bar. The delay given at construction is used until setDelay changes it.
 */
public class ProgressController {
    private final Handler handler = new Handler();
    private CustomProgressBar progressBar;
    private int delay;
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.show();
            }
        }
    };

    public ProgressController(int delay) {
        this.delay = delay;
    }

    public void setProgressBar(CustomProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /** Shows the bar once the delay has passed, unless dismiss comes first. */
    public void show() {
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, delay);
    }

    /** Hides the bar or stops its pending show, then runs then (if not null). */
    public void dismiss(Runnable then) {
        handler.removeCallbacks(showTask);
        if (progressBar != null) {
            progressBar.dismiss();
        }
        if (then != null) {
            then.run();
        }
    }
}
