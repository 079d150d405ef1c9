/*
 * Keeps the application's Resources in a static field set by init, which also passes the screen
 * density to UnitConverter. Until init runs, every getter falls back to the system Resources
 * instead.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Display metrics and resources of the running app, and the writer's first-layout flag. */
public final class DeviceScreen {
    private static Resources appResources;
    /**
     * volatile makes a value set on one thread visible to reads on other threads.
     */
    private static volatile boolean layoutDone;

    private DeviceScreen() {
    }

    public static void init(Context context) {
        // Taking the application context keeps an Activity from being held in this static field.
        appResources = context.getApplicationContext().getResources();
        UnitConverter.init(appResources.getDisplayMetrics().density);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return appResources != null ? appResources.getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static DisplayMetrics getMetrics() {
        return getDisplayMetrics();
    }

    public static AppResources getResources() {
        return new AppResources(appResources != null ? appResources : Resources.getSystem());
    }

    public static Resources getAppResources() {
        return appResources != null ? appResources : Resources.getSystem();
    }

    public static void setLayoutDone(boolean done) {
        layoutDone = done;
    }
}
