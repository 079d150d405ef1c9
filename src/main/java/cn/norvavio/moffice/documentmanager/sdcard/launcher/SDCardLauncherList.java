/*
 * Lists file manager entries with their titles and icons; a tap dismisses the owner's launcher
 * dialog, if there is one, and asks the SDCardFiles to launch the chosen component.
 */
package cn.norvavio.moffice.documentmanager.sdcard.launcher;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.LauncherItem;
import cn.norvavio.moffice.documentmanager.sdcard.SDCardFiles;

/** The file manager apps to choose from; a tap starts one and closes the chooser. */
public class SDCardLauncherList extends ListView {

    public SDCardLauncherList(final SDCardFiles files, final List<LauncherItem> apps) {
        super(files.getContext());
        // The adapter and the click listener share the apps list, so a position maps to the same
        // entry in both.
        setAdapter(new ArrayAdapter<LauncherItem>(files.getContext(), 0, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView t = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                LauncherItem item = getItem(position);
                int pad = (int) (12 * OfficeApp.density);
                t.setPadding(pad, pad, pad, pad);
                t.setGravity(Gravity.CENTER_VERTICAL);
                t.setText(item.title);
                if (item.icon != null) {
                    // setCompoundDrawables draws a drawable at the bounds it already has, so each
                    // icon is first sized to a 32 dp square: 48 px at density 1.5.
                    item.icon.setBounds(0, 0, (int) (32 * OfficeApp.density), (int) (32 * OfficeApp.density));
                    t.setCompoundDrawables(item.icon, null, null, null);
                    t.setCompoundDrawablePadding(pad);
                }
                return t;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed only when it exists; the launch happens either way.
                if (files.launcherDialog != null) {
                    files.launcherDialog.dismiss();
                }
                files.launchFileBrowser(apps.get(position).componentName);
            }
        });
    }
}
