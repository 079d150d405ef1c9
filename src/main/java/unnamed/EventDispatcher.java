/*
 * Holds the list-action callbacks, in the order they registered, and passes each dispatched action
 * to every one of them.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sends list actions to the list loaders registered. */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    /**
     * Copy-on-write, so a register during a dispatch does not disturb the loop, which walks the
     * list as it was when the loop began.
     */
    private final List<ListActionHandler.ListActionCallback> handlers = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(ListActionHandler.ListActionCallback handler) {
        handlers.add(handler);
    }

    /** OnFresh refreshes the lists (args: the list id, Integer.MAX_VALUE for all). */
    public void dispatch(ListActionHandler.ListAction action, Object args) {
        for (ListActionHandler.ListActionCallback h : handlers) {
            // Only OnFresh is acted on. An Integer other than MAX_VALUE forces a load of that
            // list, e.g. args 3 gives requestForcedLoad(OnFresh, 3); MAX_VALUE, null or a
            // non-Integer asks for a refresh instead.
            if (action == ListActionHandler.ListAction.OnFresh) {
                if (args instanceof Integer && (Integer) args != Integer.MAX_VALUE) {
                    h.requestForcedLoad(action, (Integer) args);
                } else {
                    h.requestRefresh(action);
                }
            }
        }
    }
}
