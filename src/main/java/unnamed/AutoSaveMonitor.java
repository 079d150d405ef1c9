package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Watches how long a document has had unsaved changes: once they are older than the remind
 * interval (and no reminder came within it), the listener is told.
 */
public final class AutoSaveMonitor {
    public interface Listener {
        void onRemind();
    }

    public static final long REMIND_INTERVAL_MS = 10 * 60 * 1000L;
    static final long CHECK_MS = 60 * 1000L;
    private final WriterDocument document;
    private final SaveState saveState;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long dirtySince = -1;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            check(android.os.SystemClock.elapsedRealtime());
            handler.postDelayed(this, CHECK_MS);
        }
    };

    public AutoSaveMonitor(WriterDocument document, SaveState saveState, Listener listener) {
        this.document = document;
        this.saveState = saveState;
        this.listener = listener;
    }

    /** now is elapsed real time; the last reminder is wall-clock time, as UnsavedReminder records it. */
    void check(long now) {
        if (!document.isModified()) {
            dirtySince = -1;
            return;
        }
        if (dirtySince < 0) {
            dirtySince = now;
        }
        if (now - dirtySince >= REMIND_INTERVAL_MS
                && System.currentTimeMillis() - saveState.lastRemindTime >= REMIND_INTERVAL_MS) {
            listener.onRemind();
        }
    }

    public void start() {
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_MS);
    }

    public void stop() {
        handler.removeCallbacks(check);
    }
}
