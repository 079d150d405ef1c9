/*
 * Builds one vertical block per folder: a white-on-slate header with the folder's name, then one
 * row for each document the loader holds for it, each row opening its file when tapped.
 */
package cn.norvavio.moffice.documentmanager.mydocument;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import unnamed.DisplayUtil;

/**
 * All documents, one item a folder: the folder's name over its documents. A tap on a document
 * opens it in its editor.
 */
public class FileListAdapter extends ArrayAdapter<String> {
    /**
     * Static, so edit mode is shared by every instance; resetState clears it without redrawing,
     * while exitEditMode redraws only when it was on.
     */
    private static boolean editMode;

    private final MyDocumentFiles owner;
    private final FileLoader loader;

    public FileListAdapter(MyDocumentFiles owner, FileLoader loader) {
        super(owner.getContext(), 0);
        this.owner = owner;
        this.loader = loader;
    }

    /** Leaves edit mode for every list. */
    public static void resetState() {
        editMode = false;
    }

    public void exitEditMode() {
        if (editMode) {
            editMode = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new block is built on each call, since the row count differs from folder to folder.
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * OfficeApp.density);
        String folder = getItem(position);
        TextView header = new TextView(getContext());
        header.setText(new File(folder).getName());
        header.setTextColor(Color.WHITE);
        header.setBackgroundColor(0xff6d7f91);
        header.setPadding(pad, pad / 2, pad, pad / 2);
        box.addView(header);
        // getFiles returns a copy, or an empty list for an unknown folder, which leaves just the
        // header.
        List<File> files = loader.getFiles(folder);
        for (final File f : files) {
            TextView row = new TextView(getContext());
            // Two lines: the name, then the modified date and the size.
            row.setText(f.getName() + "\n" + DisplayUtil.formatDate(f.lastModified()) + "   " + DisplayUtil.formatFileSize(f.length()));
            row.setTextColor(0xff202020);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablesWithIntrinsicBounds(OfficeApp.getInstance().fileIcons.getIcon(f.getName()), null, null, null);
            row.setCompoundDrawablePadding(pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is logged before the document manager opens the file.
                    OfficeApp.getInstance().trackEvent("openfrom_mydocument");
                    owner.getDocumentManager().openPath(f.getAbsolutePath(), true);
                }
            });
            box.addView(row);
        }
        return box;
    }
}
