package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one Downloadable when run (through TaskScheduler), trying up to the given number of
 * times. A file already there is not fetched again; its listeners hear only the end.
 */
public final class DownloadRequest implements TaskScheduler.ScheduledTask {
    /** On which networks the request may download: ALWAYS, on any. */
    public enum DownloadPolicy {
        ALWAYS
    }

    /** Hears the start and the successful end of a download; onBegin returning false stops it. */
    public interface DownloadListener2 {
        boolean onBegin(Downloadable downloadable);

        boolean onEnd(Downloadable downloadable);
    }

    private final DownloadPolicy policy;
    private final int tries;
    private final List<DownloadListener2> listeners = new ArrayList<>();
    private Downloadable downloadable;

    public DownloadRequest(DownloadPolicy policy, int tries) {
        this.policy = policy;
        this.tries = tries;
    }

    public void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public void setDownloadable(Downloadable downloadable) {
        this.downloadable = downloadable;
    }

    @Override
    public boolean shouldRun() {
        return downloadable != null;
    }

    @Override
    public void run() {
        if (!downloadable.isDownloaded()) {
            for (DownloadListener2 l : listeners) {
                if (!l.onBegin(downloadable)) {
                    return;
                }
            }
            boolean done = false;
            for (int i = 0; i < Math.max(1, tries) && !done; i++) {
                done = fetch();
            }
            if (!done) {
                return;
            }
        }
        for (DownloadListener2 l : listeners) {
            l.onEnd(downloadable);
        }
    }

    private boolean fetch() {
        File to = new File(downloadable.getPath());
        File part = new File(to.getPath() + ".part");
        to.getParentFile().mkdirs();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(downloadable.getUrl()).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                c.disconnect();
            }
            return part.renameTo(to);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }
}
