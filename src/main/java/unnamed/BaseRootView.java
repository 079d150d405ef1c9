package unnamed;

import android.app.Activity;

/** A titled screen's content, belonging to its activity. */
public abstract class BaseRootView implements IRootView {
    protected final Activity mActivity;

    protected BaseRootView(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
