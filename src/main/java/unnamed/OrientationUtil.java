/*
 * Helpers for an Activity's requested screen orientation and for the system auto-rotate setting.
 * Callers can register Runnables that fire when that setting changes. The first addListener
 * creates one shared ContentObserver and registers it on the given Context's resolver, and every
 * later call only appends to the shared list. The observer is never unregistered here, so removing
 * or clearing listeners stops the callbacks but leaves the observer in place.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class OrientationUtil {
    private static ContentObserver contentObserver;
    /**
     * Duplicates are allowed: a Runnable added twice runs twice per change, and removeListener
     * drops one occurrence per call.
     */
    private static List<Runnable> pendingListeners = new ArrayList<Runnable>();

    public static boolean isOrientationUnspecified(Activity activity) {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED == activity.getRequestedOrientation();
    }

    public static void setRequestedOrientation(Activity activity, int requestedOrientation) {
        activity.setRequestedOrientation(requestedOrientation);
    }

    public static void clearListeners() {
        pendingListeners.clear();
    }

    public static boolean isAutoRotateEnabled(Context context) {
        // A missing setting reads as 0, so it counts as disabled.
        return 1 == Settings.System.getInt(context.getContentResolver(),
                "accelerometer_rotation", 0);
    }

    public synchronized static void addListener(Context context, Runnable runnable) {
        if (contentObserver == null) {
            // A no-argument Handler binds to the calling thread's Looper, so the first addListener
            // must run on a thread that has one, and changes arrive on that thread.
            contentObserver = new ContentObserver(new Handler()) {
                @Override
                public final void onChange(boolean selfChange) {
                    if (null != pendingListeners) {
                        for (Runnable r : pendingListeners) {
                            r.run();
                        }
                    }
                }
            };
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true, contentObserver);
        }
        pendingListeners.add(runnable);
    }

    public static void removeListener(Runnable runnable) {
        pendingListeners.remove(runnable);
    }

    public static int getRotationSetting(Activity activity) {
        int rot = -1;
        try {
            // This overload throws when the setting is absent; that case is reported and leaves
            // -1, distinct from 0 and 1.
            rot = Settings.System.getInt(activity.getContentResolver(),
                    "accelerometer_rotation");
        } catch (Settings.SettingNotFoundException e) {
            ErrorReporter.report();
        }
        return rot;
    }

    public static void setOrientationFromConfig(Activity activity) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        // A landscape configuration locks to either landscape direction and portrait likewise; any
        // other value, such as undefined, leaves the orientation unspecified.
        if (Configuration.ORIENTATION_LANDSCAPE == screenOrientation) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        activity.setRequestedOrientation(orientation);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void setDefaultOrientation(Activity activity) {
        activity.setRequestedOrientation(DeviceUtil.isPhone(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
