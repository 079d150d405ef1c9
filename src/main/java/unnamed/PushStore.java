/*
 * Downloads the files of queued push items into one folder per push type. storeItems adds items to
 * a pending list. A scheduler asks shouldRun and then calls run, which takes and clears that list
 * under the lock and fetches each file that is missing. Each file is written first to a ".part"
 * sibling and then renamed into place, so getFile's path appears only after the copy has finished.
 */
package unnamed;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.main.push.common.PushBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The pre-downloaded files of one push type, under files/push/TYPE/ID. When run, it fetches the
 * files of the items it was given that are not there yet.
 */
public final class PushStore implements TaskScheduler.ScheduledTask {
    private final String type;
    private final List<PushBean> pending = new ArrayList<>();

    public PushStore(String type) {
        this.type = type;
    }

    /**
     * The path is files/push/<type>/<id>. run uses it both to skip an item whose file already
     * exists and as the download target.
     */
    public File getFile(PushBean item) {
        return new File(new File(new File(OfficeApp.getInstance().getFilesDir(), "push"), type), item.id);
    }

    /**
     * A null list is ignored. A duplicate item is kept in the list, but once the first copy is
     * downloaded, run skips the second because its file exists.
     */
    public synchronized void storeItems(List<PushBean> items) {
        if (items != null) {
            pending.addAll(items);
        }
    }

    @Override
    public synchronized boolean shouldRun() {
        return !pending.isEmpty();
    }

    @Override
    public void run() {
        List<PushBean> items;
        // Copying and clearing under the lock lets storeItems carry on during downloads. Items
        // added meanwhile wait for the next run.
        synchronized (this) {
            items = new ArrayList<>(pending);
            pending.clear();
        }
        for (PushBean item : items) {
            // Items with no url or no id are dropped, not kept for a later run.
            if (item.url == null || item.id == null) {
                continue;
            }
            File f = getFile(item);
            if (f.exists()) {
                continue;
            }
            try {
                download(item.url, f);
            } catch (Exception e) {
                // A failed item is not queued again. It is fetched only if it is stored again
                // later.
                new File(f.getPath() + ".part").delete();
            }
        }
    }

    private static void download(String url, File to) throws Exception {
        to.getParentFile().mkdirs();
        File part = new File(to.getPath() + ".part");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Both the connect and the read timeout are 10,000 ms, that is 10 s.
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
        // If the rename fails, the partial file is removed, so the item counts as missing on the
        // next run.
        if (!part.renameTo(to)) {
            part.delete();
        }
    }
}
