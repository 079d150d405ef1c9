package cn.norvavio.moffice.writer.view.beans;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs 800 ms after CustomWebView's last zoom scroll: the zoom has settled, and a tap in the middle
 * (sent from a worker thread, as Instrumentation requires) makes the page lay its text out again.
 */
final class DelayHandler extends Handler {
    private final CustomWebView view;

    DelayHandler(CustomWebView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!view.zooming) {
            return;
        }
        view.zooming = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CustomWebView.simulateTap(view);
                } catch (RuntimeException e) {
                    // the window is gone or input is not ours to inject
                }
            }
        }).start();
    }
}
