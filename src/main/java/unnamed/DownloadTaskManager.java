/*
 * Runs package downloads on one worker thread and keeps each package's state under this object's
 * lock. Enqueue marks a package waiting and posts WAIT. The worker marks it downloading and
 * streams the body into a ".part" file, posting PROGRESS. It then renames that file onto the
 * target, clears the state and posts COMPLETE. On any failure it deletes the partial file, marks
 * the package paused and posts PAUSE.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the advertised apps' packages one at a time. Task states: -1 none, 0 waiting,
 * 1 downloading, 2 paused (a failed download is left paused; enqueueing it again retries).
 */
public final class DownloadTaskManager {
    private static final DownloadTaskManager instance = new DownloadTaskManager();
    /**
     * A single thread means queued downloads run strictly one after another, in the order they
     * were enqueued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, Integer> states = new HashMap<>();

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    public synchronized int getTaskState(String packageName) {
        Integer s = states.get(packageName);
        return s == null ? -1 : s;
    }

    private synchronized void setState(String packageName, Integer state) {
        // Removing the entry makes a finished package read -1 again, so it can be enqueued anew.
        if (state == null) {
            states.remove(packageName);
        } else {
            states.put(packageName, state);
        }
    }

    /** Queues the download of url to path; the listener hears its progress through DownloadManager. */
    public void enqueue(final String packageName, final String url, final String path, final String tag,
            DownloadManager.Listener listener) {
        int state = getTaskState(packageName);
        // A package that is waiting or downloading is not queued twice; a paused (2) or unknown
        // (-1) package passes, which is how a failed download gets retried.
        if (state == 0 || state == 1) {
            return;
        }
        // Registering before the first post lets the listener hear WAIT.
        DownloadManager.register(packageName, listener);
        setState(packageName, 0);
        DownloadManager.post(packageName, DownloadManager.DownloadState.WAIT, 0);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                setState(packageName, 1);
                File to = new File(path);
                File part = new File(path + ".part");
                try {
                    download(packageName, url, part);
                    if (!part.renameTo(to)) {
                        throw new java.io.IOException("cannot rename " + part);
                    }
                    setState(packageName, null);
                    DownloadManager.post(packageName, DownloadManager.DownloadState.COMPLETE, 100);
                } catch (Exception e) {
                    // PAUSE carries the last percent stored by post, since this catch block has no
                    // progress of its own.
                    part.delete();
                    setState(packageName, 2);
                    DownloadManager.post(packageName, DownloadManager.DownloadState.PAUSE,
                            DownloadManager.getProgress(packageName));
                }
            }
        });
    }

    private static void download(String packageName, String url, File to) throws Exception {
        to.getParentFile().mkdirs();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(to)) {
            // The length is -1 when the server sends none; the percent then stays 0.
            long total = c.getContentLengthLong();
            long done = 0;
            int last = -1;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                // With total 200000 and done 50000 this gives 25; posting only on change caps
                // PROGRESS at 101 posts.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != last) {
                    last = percent;
                    DownloadManager.post(packageName, DownloadManager.DownloadState.PROGRESS, percent);
                }
            }
        } finally {
            c.disconnect();
        }
    }
}
