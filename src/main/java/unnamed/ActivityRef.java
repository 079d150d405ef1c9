/*
 * Keeps one process-wide holder for an activity; every caller of getHolder gets the same holder
 * and reads whichever activity was set last.
 */
package unnamed;

import android.app.Activity;

/** The reader activity in front, for statistics and dialogs. */
public final class ActivityRef {
    public static final class Holder {
        Activity activity;

        public Activity getActivity() {
            return activity;
        }
    }

    private static final ActivityRef instance = new ActivityRef();
    private final Holder holder = new Holder();

    public static ActivityRef getInstance() {
        return instance;
    }

    public Holder getHolder() {
        return holder;
    }

    /**
     * Overwrites the single slot; passing null makes getActivity return null.
     */
    public void set(Activity activity) {
        holder.activity = activity;
    }
}
