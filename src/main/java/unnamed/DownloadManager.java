package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the advertised apps' downloads, by package: what each one's download is doing and how
 * far it got; the listener registered for a package hears each change on the main thread.
 */
public final class DownloadManager {
    private DownloadManager() {
    }

    public enum DownloadState {
        NONE, WAIT, PROGRESS, PAUSE, RESUME, COMPLETE, INSTALLED
    }

    public interface Listener {
        void onStateChanged(DownloadState state, String packageName, int progress);
    }

    private static final Map<String, Listener> listeners = new HashMap<>();
    private static final Map<String, Integer> progress = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** The listener now showing this package's download; it replaces the one before. */
    public static synchronized void register(String packageName, Listener listener) {
        listeners.put(packageName, listener);
    }

    /** The listener no longer shows any package's download. */
    public static synchronized void unregister(Listener listener) {
        listeners.values().removeAll(java.util.Collections.singleton(listener));
    }

    /** Percent done of this package's download (0 when none). */
    public static synchronized int getProgress(String packageName) {
        Integer p = progress.get(packageName);
        return p == null ? 0 : p;
    }

    static void post(final String packageName, final DownloadState state, final int percent) {
        final Listener listener;
        synchronized (DownloadManager.class) {
            progress.put(packageName, percent);
            listener = listeners.get(packageName);
        }
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChanged(state, packageName, percent);
                }
            });
        }
    }
}
