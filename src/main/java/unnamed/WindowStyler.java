package unnamed;

import android.view.Window;
import android.view.WindowManager;

/** Window setup of the full-screen dialogs: size, full screen, status bar icons. */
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

    public static void setFullScreen(Window window, boolean full) {
        setFlagEnabled(window, full);
    }

    /** Lets the content root lie under a translucent status bar, padded by the bar's height. */
    public static void adjustContentRoot(android.view.View root) {
        if (root != null) root.setFitsSystemWindows(true);
    }

    public static void setTranslucentStatusBar(Window window, boolean translucent) {
        if (translucent) window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        else window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** Dark status bar text is a light status bar. */
    public static void setDarkStatusBarText(Window window, boolean dark) {
        setStatusBarLight(window, dark);
    }

    /** Light status bar (dark icons) or dark. */
    public static void setStatusBarLight(Window window, boolean light) {
        android.view.View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
