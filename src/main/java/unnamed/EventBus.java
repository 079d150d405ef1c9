package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs work on the main thread, and posts app events to the MessageBus (what = the event's ordinal). */
public final class EventBus {
    private static final EventBus instance = new EventBus();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return instance;
    }

    public void postToMain(Runnable r) {
        main.post(r);
    }

    public void post(EventType type, Object value) {
        Message m = Message.obtain();
        m.what = type.ordinal();
        m.obj = value;
        MessageBus.getInstance().post(m);
    }
}
