/*
 * Fetches the template list on a background thread into a static cache that every instance shares,
 * so only the first load, or the first after reset(), goes to the server. Each load copies the
 * cache, sorts the copy by type and swaps it into items on the main thread. A tap checks the
 * network setting, downloads the file on another thread and starts a new document from it back on
 * the main thread.
 */
package cn.norvavio.moffice.documentmanager.history.template;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.UpdateManager;
import cn.norvavio.moffice.documentmanager.DocumentManager;

/**
 * The online templates from the template server (setting server_template): GET templates gives
 * [{"name", "type" (wps, et or wpp), "url"}], listed by type. A tap downloads the template into
 * the app folder and starts a new document from it.
 */
public class TemplateListAdapter extends BaseAdapter {
    /**
     * Guarded by its own monitor; empty means not loaded, so a failed or empty server answer is
     * asked for again on the next load.
     */
    private static final ArrayList<DocumentTemplate.TemplateInfo> cache = new ArrayList<DocumentTemplate.TemplateInfo>();

    private final DocumentManager activity;
    /**
     * Changed only inside the runnable posted to the main thread, where the list view also reads
     * it.
     */
    private final ArrayList<DocumentTemplate.TemplateInfo> items = new ArrayList<DocumentTemplate.TemplateInfo>();

    public TemplateListAdapter(DocumentManager activity) {
        this.activity = activity;
    }

    /** Forgets the loaded list, so the next load asks the server again. */
    public static void reset() {
        synchronized (cache) {
            cache.clear();
        }
    }

    /** Loads the list (from the server unless it is cached) and then runs done on the main thread. */
    public void loadAsync(final Runnable done) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A private copy, so sorting it below leaves the shared cache in server order.
                final ArrayList<DocumentTemplate.TemplateInfo> loaded = new ArrayList<DocumentTemplate.TemplateInfo>();
                synchronized (cache) {
                    if (cache.isEmpty()) {
                        // Any failure, including a bad item halfway through the array, clears the
                        // cache, so no partial list is kept.
                        try {
                            JSONArray a = new JSONArray(new String(UpdateManager.get(
                                    OfficeApp.getInstance().getServerUrl("template") + "templates"), "UTF-8"));
                            for (int i = 0; i < a.length(); i++) {
                                JSONObject o = a.getJSONObject(i);
                                DocumentTemplate.TemplateInfo t = new DocumentTemplate.TemplateInfo();
                                // Missing name, type or url fields become empty strings; a missing
                                // thumbnail stays null.
                                t.name = o.optString("name");
                                t.type = o.optString("type");
                                t.downloadUrl = o.optString("url");
                                t.thumbnailUrl = o.optString("thumbnail", null);
                                cache.add(t);
                            }
                        } catch (Exception e) {
                            // no templates to show
                            cache.clear();
                        }
                    }
                    loaded.addAll(cache);
                }
                // The sort is stable, so items of one type keep server order; types wps, et, wpp
                // come out as et, wpp, wps.
                java.util.Collections.sort(loaded, new java.util.Comparator<DocumentTemplate.TemplateInfo>() {
                    public int compare(DocumentTemplate.TemplateInfo a, DocumentTemplate.TemplateInfo b) {
                        return String.valueOf(a.type).compareTo(String.valueOf(b.type));
                    }
                });
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(loaded);
                        notifyDataSetChanged();
                        // done runs after the new list is in place, so it can call
                        // getGroupPosition on it.
                        if (done != null) done.run();
                    }
                });
            }
        }).start();
    }

    /** The first item of a type group ("wps", "et", "wpp"), or 0. */
    public int getGroupPosition(String group) {
        // Example: items typed et, et, wpp, wps give 3 for "wps"; a null group or an absent type
        // gives 0, the top of the list.
        for (int i = 0; i < items.size(); i++) {
            if (group != null && group.equals(items.get(i).type)) return i;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView t = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        final DocumentTemplate.TemplateInfo info = items.get(position);
        int pad = (int) (12 * OfficeApp.density);
        t.setPadding(pad, pad, pad, pad);
        t.setText(info.name);
        // The template has no local file yet, so getIcon is given its name plus the type's
        // extension, such as Budget.xls for an et template.
        t.setCompoundDrawablesWithIntrinsicBounds(OfficeApp.getInstance().fileIcons.getIcon(info.name + "." + extension(info.type)), null, null, null);
        t.setCompoundDrawablePadding(pad);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(info);
            }
        });
        return t;
    }

    /**
     * Maps et to xls, wpp to ppt, and anything else, including wps, an empty string or null, to
     * doc.
     */
    static String extension(String type) {
        if ("et".equals(type)) return "xls";
        if ("wpp".equals(type)) return "ppt";
        return "doc";
    }

    private void download(final DocumentTemplate.TemplateInfo info) {
        // Setting 0 downloads templates on Wi-Fi only (1: on any network).
        if (OfficeApp.getInstance().appSettings.getTemplateNetworkMode() == 0 && !unnamed.NetworkUtils.isWifiConnected(activity)) {
            // With Wi-Fi only set and no Wi-Fi, nothing is downloaded and no thread starts.
            Toast.makeText(activity, R.string.template_wifi_only, Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(OfficeApp.getInstance().appDir, "template/online");
                dir.mkdirs();
                String url = info.downloadUrl;
                // The name is the URL's last path segment. Example: a url ending in /files/report
                // has no dot, so an et template named Budget is saved as Budget.xls.
                String name = url.substring(url.lastIndexOf('/') + 1);
                if (name.indexOf('.') < 0) name = new File(info.name).getName() + "." + extension(info.type);
                final File f = new File(dir, name);
                boolean ok;
                try (FileOutputStream out = new FileOutputStream(f)) {
                    out.write(UpdateManager.get(url));
                    ok = true;
                } catch (Exception e) {
                    // Deletes whatever was written, so no truncated file is left behind.
                    f.delete();
                    ok = false;
                }
                final boolean success = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            Toast.makeText(activity, R.string.template_download_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Wraps the downloaded file as a TemplateItem so it goes through the same
                        // newDocument call as a local template.
                        TemplateHost.TemplateItem item = new TemplateHost.TemplateItem();
                        item.name = info.name;
                        item.filePath = f.getAbsolutePath();
                        activity.newDocument(item);
                    }
                });
            }
        }).start();
    }
}
