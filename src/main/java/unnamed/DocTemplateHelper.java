/*
 * Shows the user's own template files in a grid that is built in code and added to the template
 * page's user-template container; tapping an item hands it to DocumentManager to start a new
 * document. The constructor wires the grid to a TemplateAdapter and fills it once through
 * onPageResume. updateLayout sizes the columns and items, and each onPageResume rescans the folder
 * and replaces the adapter's contents.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;

/**
 * The writer's "my templates" tab of the template page: the user's own templates (files in the folder
 * "templates/user" of the app folder) in a grid; a tap starts a new document from one.
 */
public class DocTemplateHelper {
    final Activity activity;
    final GridView grid;
    final ArrayAdapter<TemplateItem> adapter;

    public DocTemplateHelper(final Activity activity, String docType, AppConfig.AppType appType, View root) {
        this.activity = activity;
        grid = new GridView(activity);
        // The adapter is told whether the device is a phone.
        adapter = new TemplateAdapter(activity, DeviceUtil.isPhone(activity));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at the tapped position of the adapter is the template launched.
                DocumentManager.launchTemplate(activity, adapter.getItem(position));
            }
        });
        ((ViewGroup) root.findViewById(R.id.template_usertemplate)).addView(grid);
        // Fills the grid once at construction, so it is not empty before the first resume.
        onPageResume();
    }

    public void updateLayout(int padding, int columnWidth, int itemHeight, int spacing) {
        grid.setPadding(padding, 0, padding, 0);
        grid.setColumnWidth(columnWidth);
        grid.setHorizontalSpacing(spacing);
        // With AUTO_FIT the column count follows from the grid's width and the given column width.
        grid.setNumColumns(GridView.AUTO_FIT);
        ((TemplateAdapter) adapter).setItemSize(columnWidth, itemHeight);
    }

    /** Lists the user's templates again (they may have saved one meanwhile). */
    public void onPageResume() {
        List<TemplateItem> items = new ArrayList<>();
        // listFiles gives null when the folder is missing or not a directory; the grid then ends
        // up empty.
        File[] files = new File(OfficeApp.getInstance().appDir, "templates/user").listFiles();
        if (files != null) {
            for (File f : files) {
                // Lower-cased so the extension check ignores case, as for "Report.DOCX".
                String n = f.getName().toLowerCase();
                if (n.endsWith(".doc") || n.endsWith(".docx") || n.endsWith(".dot") || n.endsWith(".dotx")) {
                    TemplateItem t = new TemplateItem();
                    // The shown name drops the extension, as "Letter.dotx" gives "Letter"; a dot
                    // is always found here because an extension matched.
                    t.name = f.getName().substring(0, f.getName().lastIndexOf('.'));
                    t.filePath = f.getAbsolutePath();
                    items.add(t);
                }
            }
        }
        // Cleared before adding, so a rescan replaces the list rather than doubling it.
        adapter.clear();
        adapter.addAll(items);
    }
}
