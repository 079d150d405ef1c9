package unnamed;

import android.app.Activity;

/** One step of the start page (the splash): shown in the host activity, and done when it hands the screen back. */
public abstract class SplashStepBase {
    protected final Activity mActivity;
    private final StepContext stepContext;

    protected SplashStepBase(Activity activity, StepContext context) {
        mActivity = activity;
        stepContext = context;
    }

    public abstract void onEnter();

    /** False while the step must keep the screen (for example while a share runs). */
    protected abstract boolean allowLeave();

    public abstract String getType();

    protected abstract void onPause();

    protected abstract boolean onKeyDown(int keyCode);

    public abstract void refresh();

    public abstract void start();

    /** The host's key press: true when the step used it. */
    public final boolean dispatchKeyDown(int keyCode) {
        return onKeyDown(keyCode);
    }

    /** The host went to the background. */
    public final void dispatchPause() {
        onPause();
    }

    /** Hands the screen back to the host. */
    public void done() {
        if (stepContext != null && allowLeave()) {
            stepContext.onStepDone(this);
        }
    }
}
