package cn.norvavio.moffice.writer;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** What all writer screens share: the one open writer, which exitApp closes. */
public final class WriterBase {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private WriterBase() {
    }

    static void setCurrent(Activity writer) {
        current = new WeakReference<>(writer);
    }

    /** Closes the open writer screen, if any. */
    public static void exitApp() {
        Activity a = current.get();
        if (a != null && !a.isFinishing()) {
            a.finish();
        }
    }
}
