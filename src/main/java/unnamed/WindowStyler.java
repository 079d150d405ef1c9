package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Window looks: full screen, and light or dark status bar icons. */
public final class WindowStyler {
    private WindowStyler() {
    }

    public static void setFullScreen(Window window, boolean full) {
        if (window == null) return;
        if (full) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setStatusBarLight(Window window, boolean light) {
        if (window == null) return;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
