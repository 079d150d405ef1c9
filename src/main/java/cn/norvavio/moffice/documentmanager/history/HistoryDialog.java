/*
 * Shows up to 50 recent documents in a dialog, one row per document with its file name and the
 * date it was opened. Tapping a row closes the dialog and opens that document; Cancel only closes
 * it.
 */
package cn.norvavio.moffice.documentmanager.history;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.documentmanager.DocumentEntry;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import unnamed.DateUtils;

/** The opening history: the recent documents with when each was opened; a tap opens one. */
public class HistoryDialog {
    /**
     * A field, so that the item listener set after it is built can dismiss it.
     */
    private final CustomDialog dialog;

    public HistoryDialog(final DocumentManager documentManager) {
        final ArrayList<DocumentEntry> entries = new ArrayList<DocumentEntry>();
        // Fills entries with at most 50 recent documents; with none, the dialog shows an empty
        // list and only Cancel.
        OfficeApp.getInstance().getRecentDocuments(entries, 50);
        ArrayList<String> rows = new ArrayList<String>();
        for (DocumentEntry e : entries) {
            // Row i is built from entries.get(i), so the click handler can map a list position
            // straight back to its entry and path.
            rows.add(e.file.getName() + "\n" + DateUtils.formatDate(e.date));
        }
        ListView list = new ListView(documentManager);
        list.setAdapter(new ArrayAdapter<String>(documentManager, android.R.layout.simple_list_item_1, rows));
        dialog = new CustomDialog(documentManager)
                .setTitleById(R.string.history_dialog_title)
                .setView(list)
                .setNegativeButton(R.string.public_cancel, (DialogInterface.OnClickListener) null);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                documentManager.openPath(entries.get(position).path, true);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
