package unnamed;

import android.app.Activity;
import android.content.Context;

/** Ends the app's screen in the background: finishes the activity; a forced exit also drops its task. */
public final class ExitTask extends Thread {
    private final Context context;
    private boolean forceExit;

    public ExitTask(Context context) {
        this.context = context;
    }

    public void setForceExit(boolean forceExit) {
        this.forceExit = forceExit;
    }

    @Override
    public void run() {
        if (!(context instanceof Activity)) return;
        final Activity a = (Activity) context;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (forceExit) a.finishAffinity();
                else a.finish();
            }
        });
    }
}
