package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs work on the main thread, and posts app events to the MessageBus (what = the event's ordinal). Listeners
 * registered for an event type (one per type) hear dispatch with the event's arguments.
 */
public final class EventBus {
    private static final EventBus instance = new EventBus();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<EventType, EventListener> listeners = new ConcurrentHashMap<>();

    public interface EventListener {
        void onEvent(Object[] types, Object[] args);
    }

    public static EventBus getInstance() {
        return instance;
    }

    public void postToMain(Runnable r) {
        main.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        main.postDelayed(r, delayMillis);
    }

    /** Drops r wherever it waits to run on the main thread. */
    public void cancel(Runnable r) {
        main.removeCallbacks(r);
    }

    public void post(EventType type, Object value) {
        Message m = Message.obtain();
        m.what = type.ordinal();
        m.obj = value;
        MessageBus.getInstance().post(m);
    }

    public void register(EventType type, EventListener listener) {
        listeners.put(type, listener);
    }

    public void unregister(EventType type) {
        listeners.remove(type);
    }

    public void dispatch(EventType type, Object... args) {
        EventListener l = listeners.get(type);
        if (l != null) {
            l.onEvent(new Object[] {type}, args);
        }
    }
}
