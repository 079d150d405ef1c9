/*
 * Keeps one app's downloaded templates in a folder, with an index.json that lists them, and opens
 * documents from them. getTemplates reads the index and keeps only the entries whose file is still
 * on the device. openTemplate launches a downloaded template at once. Otherwise it fetches the
 * template on a background executor, appends it to the index under a class-wide lock, and launches
 * it on the main thread. After a successful download, the main thread also reads active and
 * changeCallback.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;

/**
 * The templates of one app downloaded from the shop (a folder with the files and an index.json of what they are).
 * openTemplate downloads a template first when needed, then opens a new document from it in its editor.
 */
public class TemplateManager {
    final Activity activity;
    final TemplateConst.AppKind app;
    /** Run on the main thread when the downloaded templates changed. */
    public Runnable changeCallback;
    /** False while the page is paused: changes are not announced then. */
    public boolean active = true;

    public TemplateManager(Activity activity, TemplateConst.AppKind app) {
        this.activity = activity;
        this.app = app;
    }

    private File index() {
        return new File(TemplatePaths.getDownloadDir(app), "index.json");
    }

    /**
     * A missing, unreadable or malformed index reads as an empty array, so getTemplates returns an
     * empty list and the next download starts a new index.
     */
    private JSONArray readIndex() {
        try {
            return new JSONArray(new String(Files.readAllBytes(index().toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }

    public List<TemplateItem> getTemplates() {
        List<TemplateItem> list = new ArrayList<>();
        JSONArray a = readIndex();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            TemplateItem t = new TemplateItem();
            t.id = o.optInt("id");
            t.name = o.optString("name");
            t.mobanApp = o.optInt("moban_app");
            t.filePath = o.optString("file");
            // Without a "thumb" key thumbUrl stays null. A missing "file" gives an empty path,
            // which isDownloaded rejects.
            t.thumbUrl = o.optString("thumb", null);
            // Entries whose file was removed are left out of the list but stay in index.json.
            if (t.isDownloaded()) list.add(t);
        }
        return list;
    }

    public void openTemplate(final TemplateItem item, final boolean exchanged) {
        if (item.isDownloaded()) {
            DocumentManager.launchTemplate(activity, item);
            return;
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String url = item.mbUrl;
                int dot = url.lastIndexOf('.');
                // The extension is kept only when the last dot comes after the last slash:
                // ".../t.docx" gives ".docx", so item 42 is saved as 42.docx, while ".../v1.2/t"
                // gives no extension.
                String ext = dot > url.lastIndexOf('/') ? url.substring(dot) : "";
                File file = new File(TemplatePaths.getDownloadDir(app), item.id + ext);
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    // Read, append and write must not interleave with another download's, or one
                    // entry would be lost. The lock is on the class, so it is shared by every
                    // manager and app.
                    synchronized (TemplateManager.class) {
                        JSONArray a = readIndex();
                        a.put(new JSONObject().put("id", item.id).put("name", item.name).put("moban_app", item.mobanApp)
                                .put("file", file.getAbsolutePath()).put("thumb", item.thumbUrl));
                        Files.write(index().toPath(), a.toString().getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException | JSONException e) {
                    // A download or index write that fails removes the file, so a partial file is
                    // never taken as downloaded.
                    file.delete();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.template_download_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // Set only after success, so the item counts as downloaded on the next
                // openTemplate.
                item.filePath = file.getAbsolutePath();
                if (exchanged) StatisticsUtil.reportEvent("public_templates_exchanged", String.valueOf(item.id));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is refreshed before the editor opens. While the page is paused
                        // this step is skipped.
                        if (active && changeCallback != null) changeCallback.run();
                        DocumentManager.launchTemplate(activity, item);
                    }
                });
            }
        });
    }
}
