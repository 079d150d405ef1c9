/*
 * Downloads one pushed picture as a scheduled task. shouldRun gates it on the download policy, and
 * run fetches and decodes the image into the SplashData. Parameters must be added with addParam in
 * order: the picture address first, then the SplashData. Once a bitmap exists, the data's callback
 * is invoked on the main thread.
 */
package unnamed;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;

/**
 * Fetches a pushed picture: params are the picture's address and the SplashData it belongs to. Tries up to the
 * given number of times, then tells the data's callback on the main thread that the picture is ready.
 */
public class PushRequest implements TaskScheduler.ScheduledTask {
    public enum DownloadPolicy { ALWAYS, WIFI_ONLY }

    private final DownloadPolicy policy;
    private final int tries;
    /**
     * Read by position in run: index 0 is cast to String and index 1 to SplashData, so a missing
     * or wrongly typed entry throws.
     */
    private final List<Object> params = new ArrayList<>();

    public PushRequest(DownloadPolicy policy, int tries) {
        this.policy = policy;
        this.tries = tries;
    }

    public void addParam(Object param) {
        params.add(param);
    }

    @Override
    public boolean shouldRun() {
        // With WIFI_ONLY the task asks to run only while NetworkUtil.isWifi holds.
        return policy == DownloadPolicy.ALWAYS || NetworkUtil.isWifi(OfficeApp.getInstance());
    }

    @Override
    public void run() {
        String url = (String) params.get(0);
        final SplashData data = (SplashData) params.get(1);
        // Stops early once a bitmap exists, even one set before this run, and tries of 0 or less
        // makes no attempt; for example, with tries 3, two failures followed by a success make
        // three attempts.
        for (int i = 0; i < tries && data.bitmap == null; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[8192];
                    // read returns -1 at end of stream; a read of 0 would also end the copy.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                // decodeByteArray gives null for bytes it cannot decode, so the loop tries again
                // just as it does after an IOException.
                data.bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
            } catch (IOException e) {
                // try again
            }
        }
        // Nothing is posted when every try fails.
        if (data.bitmap != null) {
            EventBus.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    // The callback is read only when the posted runnable runs, so a callback
                    // cleared in the meantime is skipped.
                    SplashData.Callback cb = data.callback;
                    if (cb != null) cb.showIfReady();
                }
            });
        }
    }
}
