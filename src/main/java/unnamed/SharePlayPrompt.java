package unnamed;

import android.app.Dialog;

/** The prompt shown while a share play waits for its devices; dismissed once the play starts. */
public final class SharePlayPrompt {
    private static final SharePlayPrompt INSTANCE = new SharePlayPrompt();
    private Dialog dialog;

    public static SharePlayPrompt getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        SharePlayState.showingPrompt = false;
    }
}
