/*
 * Shows the shop's themes as a grid of names fetched from the shop server's theme/list, and
 * applies a theme on tap when its skin file has already been downloaded. The constructor builds
 * the views, wires the tap and share handlers, then calls load. Load's background task fetches the
 * JSON array, and its UI-thread completion refills two parallel lists that share positions.
 * onDestroy cancels a fetch still running.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.SecondFullScreenLayout;
import cn.norvavio.moffice.main.local.home.newui.theme.ThemeGridView;

/**
 * The theme shop as a grid (tablets, or when the web shop is off): the themes the shop server
 * lists (theme/list: [{"id","name"}]); a tap applies a downloaded theme. The title bar offers sharing the shop.
 */
public class ThemeGridRootView extends BaseRootView {
    private final SecondFullScreenLayout main;
    private final ThemeGridView grid;
    /**
     * The adapter reads names directly, and ids stays index-aligned with it, so a tap at position
     * p uses ids.get(p); the two lists are changed together only in onPostExecute.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<String> ids = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;
    /**
     * The running fetch, kept so onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, JSONArray> task;

    public ThemeGridRootView(final Activity activity, ShareBtnHost host) {
        super(activity);
        main = new SecondFullScreenLayout(activity, null);
        main.setId(R.id.second_full_screen_layout);
        grid = new ThemeGridView(activity, null);
        grid.setId(R.id.shell_theme_grid);
        main.addView(grid);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names);
        grid.setAdapter(adapter);
        grid.attachHostView(main);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A skin is saved as theme_skin only if its zip was downloaded earlier (see
                // ThemeWebRootView.skinFile); otherwise nothing changes and the toast shows the
                // error text with code 404.
                String skin = ids.get(position);
                boolean have = ThemeWebRootView.skinFile(skin).exists();
                if (have) OfficeApp.getInstance().getPrefs().edit().putString("theme_skin", skin).apply();
                Toast.makeText(activity, have ? activity.getString(R.string.shell_theme_applied)
                        : activity.getString(R.string.shell_theme_error, 404), Toast.LENGTH_SHORT).show();
            }
        });
        host.setIsNeedShareBtn(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the shop's index page URL as plain text through the system chooser.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, ThemeWebRootView.shopUrl("theme/index.html"));
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.shell_share)));
            }
        });
        load();
    }

    private void load() {
        task = new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... v) {
                try {
                    // A network or JSON parse failure yields null, so onPostExecute keeps the
                    // current list.
                    return new JSONArray(NetworkUtil.request(ThemeWebRootView.shopUrl("theme/list"), null));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONArray a) {
                // A failed fetch leaves the previous names and ids as they were.
                if (a == null) return;
                names.clear();
                ids.clear();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    // Non-object entries are skipped in both lists at once, so positions stay
                    // aligned; missing keys become empty strings through optString.
                    if (o == null) continue;
                    ids.add(o.optString("id"));
                    names.add(o.optString("name"));
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    public View getMainView() {
        return main;
    }

    public String getViewTitle() {
        return mActivity.getString(R.string.shell_theme_title);
    }

    public void updateLayout() {
        grid.relayoutColumns();
    }

    public void onDestroy() {
        // cancel(true) may interrupt the background request, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute.
        if (task != null) task.cancel(true);
    }
}
