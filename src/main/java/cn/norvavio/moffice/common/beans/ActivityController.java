/*
 * Keeps one list of listeners and reports configuration changes to them in two rounds.
 * onConfigurationChanged stores the new orientation, makes the eight "changing" calls on each
 * listener, and adds this activity as a global layout listener on the decor view once. The next
 * completed layout pass reaches onGlobalLayout, which removes that layout listener and makes the
 * six "changed" calls with the stored orientation. All the add, register, attach and init methods
 * lead to registerListener, and the remove methods lead to unregisterListener. launchActivity
 * starts a named activity in this package with this intent's data and extras.
 */
package cn.norvavio.moffice.common.beans;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Base activity of the app's screens (joined with the older documentmanager.ActivityController).
 * Listeners hear of a configuration change twice: before the new layout (the "changing" calls)
 * and after it has been laid out (the "changed" calls).
 */
public class ActivityController extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * One listener with the names its implementers use; each implements the pair it needs.
     */
    public interface Listener {
        /**
         * Each default is empty, so a listener overrides only the names it uses;
         * onConfigurationChanged calls these eight in this order, each "state" method also
         * receiving the orientation, and onConfigChanged receiving nothing.
         */
        default void onOrientationChanging(int orientation) {}
        default void onOrientationWillChange(int orientation) {}
        default void beforeOrientationChange(int orientation) {}
        default void onStateWillChange(int state) {}
        default void onStateChanging(int state) {}
        default void onConfigurationChanging(int state) {}
        default void onConfigChanged() {}
        default void onPageChanged(int orientation) {}

        /**
         * onGlobalLayout calls these in this order, after the layout that follows a change.
         */
        default void onOrientationChanged(int orientation) {}
        default void onStateChanged(int state) {}
        default void onConfigurationChanged(int state) {}
        default void onOrientation(int orientation) {}
        default void onPageSettled(int orientation) {}
        // writer: after the new layout, once the "changed" calls are done
        default void afterOrientationChanged(int orientation) {}
    }

    /**
     * These sub-interfaces add no methods; they are other type names for Listener, and all share
     * the one list.
     */
    public interface OrientationListener extends Listener {}

    public interface OrientationCallback extends Listener {}

    public interface StateListener extends Listener {}

    public interface Callback extends Listener {}

    public interface ConfigurationListener extends Listener {}

    public interface ConfigChangeListener extends Listener {}

    /**
     * Call order follows registration order, and a listener is held at most once.
     */
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    /**
     * newConfig.orientation from the latest change, read again by onGlobalLayout; two changes
     * before one layout give a single "changed" round with the second value.
     */
    private int orientation;

    /**
     * True from adding the layout listener until onGlobalLayout runs, so the listener is added at
     * most once per pending layout.
     */
    private boolean layoutPending;

    public final void registerListener(Listener listener) {
        // Null, and a listener already present by equals, are ignored, so registering twice does
        // not double the calls.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void unregisterListener(Listener listener) {
        // Removing a listener that is absent or null leaves the list unchanged.
        listeners.remove(listener);
    }

    public final void addListener(Listener listener) {
        registerListener(listener);
    }

    public final void addOrientationListener(Listener listener) {
        registerListener(listener);
    }

    public final void removeOrientationListener(Listener listener) {
        unregisterListener(listener);
    }

    public final void addOrientationCallback(Listener listener) {
        registerListener(listener);
    }

    public final void addStateListener(Listener listener) {
        registerListener(listener);
    }

    public final void addCallback(Listener listener) {
        registerListener(listener);
    }

    public final void removeCallback(Listener listener) {
        unregisterListener(listener);
    }

    /** File list views follow configuration changes through the same listeners. */
    public final void registerFileListView(Listener fileListView) {
        registerListener(fileListView);
    }

    public final void attachFileListView(Listener fileListView) {
        registerListener(fileListView);
    }

    public final void initFileListView(Listener fileListView) {
        registerListener(fileListView);
    }

    /** Starts the activity of the given class in this package, passing on this intent's data and extras. */
    public void launchActivity(String className) {
        Intent intent = new Intent();
        // An explicit component: className must be the full class name of an activity in this
        // package.
        intent.setClassName(getPackageName(), className);
        Intent from = getIntent();
        // Only non-null data and extras are copied; with no starting intent the new one carries
        // neither.
        if (from != null) {
            if (from.getData() != null) {
                intent.setData(from.getData());
            }
            if (from.getExtras() != null) {
                intent.putExtras(from.getExtras());
            }
        }
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        // Loops over a copy, so a listener may register or unregister others during the calls;
        // that change takes effect from the next round.
        for (Listener l : new ArrayList<Listener>(listeners)) {
            l.onOrientationChanging(orientation);
            l.onOrientationWillChange(orientation);
            l.beforeOrientationChange(orientation);
            l.onStateWillChange(orientation);
            l.onStateChanging(orientation);
            l.onConfigurationChanging(orientation);
            l.onConfigChanged();
            l.onPageChanged(orientation);
        }
        // With no window there is no view tree to observe, and no "changed" round is scheduled for
        // this change.
        if (getWindow() != null && !layoutPending) {
            layoutPending = true;
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (getWindow() != null) {
            // Removed first, so the "changed" calls run once per change and not on every later
            // layout.
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Cleared before the calls, so a configuration change arriving during them can schedule a
        // new round.
        layoutPending = false;
        for (Listener l : new ArrayList<Listener>(listeners)) {
            l.onOrientationChanged(orientation);
            l.onStateChanged(orientation);
            l.onConfigurationChanged(orientation);
            l.onOrientation(orientation);
            l.onPageSettled(orientation);
            l.afterOrientationChanged(orientation);
        }
    }

    // --- writer ---
    /** Runs an editor command (menu, toolbar or context-menu item); screens with commands override it. */
    public void executeCommand(unnamed.EditorCommand command) {
    }
}
