package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/** App-wide message bus: a posted Message is handed to each registered Handler on its own thread. */
public final class MessageBus {
    private static final MessageBus instance = new MessageBus();
    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public static MessageBus getInstance() {
        return instance;
    }

    public void register(Handler h) {
        handlers.addIfAbsent(h);
    }

    public void post(Message msg) {
        for (Handler h : handlers) {
            Message m = Message.obtain(msg);
            m.setTarget(h);
            h.sendMessage(m);
        }
    }
}
