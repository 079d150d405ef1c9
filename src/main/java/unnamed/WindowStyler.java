package unnamed;

import android.view.Window;
import android.view.WindowManager;

/** Window setup of the full-screen dialogs. */
public final class WindowStyler {
    private WindowStyler() {
    }

    /** On: the window fills the screen; off: it wraps its content. */
    public static void setStyleEnabled(Window window, boolean enabled) {
        int size = enabled ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(size, size);
    }

    /** On: the status bar is hidden over the window; off: it shows. */
    public static void setFlagEnabled(Window window, boolean enabled) {
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
