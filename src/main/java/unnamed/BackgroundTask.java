package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread, or runs it on a background thread. An instance is a one-shot task:
 * start runs onPreExecute on the caller, doInBackground on a new thread, then onPostExecute on the
 * main thread.
 */
public abstract class BackgroundTask<P, G, R> {
    private static final Handler main = new Handler(Looper.getMainLooper());
    protected volatile boolean cancelled;
    private volatile boolean running;

    protected BackgroundTask() {
    }

    /** onMainThread false: runs r on a new background thread; true: posts it to the main thread. */
    public static void post(Runnable r, boolean onMainThread) {
        if (onMainThread) main.post(r);
        else new Thread(r, "BackgroundTask").start();
    }

    /** Runs job on a new background thread. */
    public static void execute(Runnable job) {
        post(job, false);
    }

    /** Like post: on the main thread, or on a new background thread. */
    public static void execute(Runnable job, boolean onMainThread) {
        post(job, onMainThread);
    }

    protected abstract R doInBackground(P... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(R result) {
    }

    public final boolean isRunning() {
        return running;
    }

    /** Starts the task, as start does. */
    public final BackgroundTask<P, G, R> execute(P... params) {
        return start(params);
    }

    /** Returns this task. */
    public final BackgroundTask<P, G, R> start(final P... params) {
        running = true;
        onPreExecute();
        post(new Runnable() {
            @Override
            public void run() {
                final R result = doInBackground(params);
                post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        onPostExecute(result);
                    }
                }, true);
            }
        }, false);
        return this;
    }
}
