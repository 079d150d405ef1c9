package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Hands list loads to the loader on the main thread, until disposed. listId Integer.MAX_VALUE means every list. */
public class ListLoadDispatcher {
    public interface LoadCallback {
        void onLoadRequested(ListActionHandler.ListAction type, int listId, boolean forceLoad);
    }

    /** Whether a refresh loads even lists that have their files already. */
    public boolean defaultLoadCount = false;
    private final LoadCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean disposed;

    public ListLoadDispatcher(LoadCallback callback) {
        this.callback = callback;
    }

    public void load(final ListActionHandler.ListAction type, final int listId, final boolean forceLoad) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) callback.onLoadRequested(type, listId, forceLoad);
            }
        });
    }

    public void dispose() {
        disposed = true;
    }
}
