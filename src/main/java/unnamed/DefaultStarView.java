/*
 * Shows starred document paths in a ListView. refresh reloads the paths from StarHistoryManager
 * into paths, then show filters them by file name into two parallel lists: shown holds the full
 * paths and names holds what the adapter displays. onSearch changes only the filter and reruns
 * show, without reloading. A tap looks up the path at the tapped position in shown, so shown and
 * names must stay index-aligned.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.DocumentEntry;
import cn.norvavio.moffice.main.framework.BaseTitleActivity;

/** The starred documents of this device; a tap opens one in its editor; the title bar's search filters by name. */
public class DefaultStarView extends StarView implements BaseTitleActivity.SearchTarget {
    private final ListView list;
    protected final List<String> paths = new ArrayList<String>();
    /**
     * Filled in step with names in show, so list row i opens shown.get(i).
     */
    private final List<String> shown = new ArrayList<String>();
    /**
     * The adapter was built on this list, so the adapter sees changes to it after
     * notifyDataSetChanged.
     */
    private final List<String> names = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;
    private String filter = "";

    public DefaultStarView(final Activity activity) {
        super(activity);
        list = new ListView(activity);
        list.setId(R.id.shell_star_list);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent open = OfficeApp.getInstance().createOpenIntent(activity, shown.get(position), null, false, null, false, true);
                // createOpenIntent gives null for a file no editor can open; a short toast then
                // says so and nothing is started.
                if (open == null) {
                    Toast.makeText(activity, R.string.documentmanager_nosupport, Toast.LENGTH_SHORT).show();
                } else {
                    activity.startActivity(open);
                }
            }
        });
    }

    public View getMainView() {
        return list;
    }

    public String getViewTitle() {
        return mActivity.getString(R.string.shell_star_title);
    }

    /** The starred documents that still exist. */
    protected void loadPaths(List<String> out) {
        List<DocumentEntry> stars = new ArrayList<DocumentEntry>();
        StarHistoryManager.getInstance(mActivity).loadStars(stars);
        for (DocumentEntry e : stars) out.add(e.path);
    }

    public void refresh() {
        paths.clear();
        loadPaths(paths);
        show();
    }

    private void show() {
        shown.clear();
        names.clear();
        // Both sides are lowercased with Locale.ROOT, so matching ignores case and does not depend
        // on the device language. For example, the filter "Rep" keeps "report.docx".
        String f = filter.toLowerCase(Locale.ROOT);
        for (String p : paths) {
            String name = new java.io.File(p).getName();
            if (name.toLowerCase(Locale.ROOT).contains(f)) {
                shown.add(p);
                names.add(name);
            }
        }
        // Needed after clearing and refilling names, or the list keeps drawing stale rows.
        adapter.notifyDataSetChanged();
    }

    public void onSearch(String text) {
        // A null search text becomes an empty filter, which every name contains, so the full list
        // comes back.
        filter = text == null ? "" : text;
        show();
    }

    public void dispose() {
        // Clears only paths; shown, names and the adapter keep their last entries until show runs
        // again.
        paths.clear();
    }
}
