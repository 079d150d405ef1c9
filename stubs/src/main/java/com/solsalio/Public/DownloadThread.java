// Stand-in for the ad-download SDK core (com.solsalio), which no registry serves: the download worker of DownloadingService. It fetches the advertised file into the app's
// download folder (ads/NAME.apk) and holds the service while it runs. Installing is left to the user.
package com.solsalio.Public;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    private final DownloadingService service;
    private final Context context;
    private final String name;
    private final String url;
    private final String report;

    public DownloadThread(DownloadingService service, Context context, String name, String url, String report) {
        this.service = service;
        this.context = context;
        this.name = name;
        this.url = url;
        this.report = report;
        setDaemon(true);
    }

    @Override
    public void run() {
        service.acquire();
        try {
            File dir = new File(context.getFilesDir(), "ads");
            dir.mkdirs();
            File out = new File(dir, name + ".apk");
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream(); OutputStream o = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
            } finally {
                c.disconnect();
            }
            Logger.log(ExchangeConstants.LOG_TAG, "downloaded " + out + " (" + report + ")");
        } catch (Exception e) {
            Logger.log(ExchangeConstants.LOG_TAG, "download failed: " + e);
        } finally {
            service.release();
        }
    }
}
