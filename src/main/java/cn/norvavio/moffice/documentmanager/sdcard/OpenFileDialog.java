/*
 * Builds a confirmation dialog for a file entry showing its path, size and date, and hands the
 * path to the listener when Open is pressed.
 */
package cn.norvavio.moffice.documentmanager.sdcard;

import android.content.Context;
import android.content.DialogInterface;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.CustomFileListView;
import unnamed.DisplayUtil;

/** Asks before a file picked by its item button is opened; shows its name, size and date. */
public class OpenFileDialog {
    public interface OnOpenListener {
        /**
         * From this dialog, fromSystem is always true.
         */
        void onOpen(String fileName, boolean fromSystem);
    }

    private final CustomDialog dialog;

    public OpenFileDialog(Context context, final CustomFileListView.FileEntry entry, final OnOpenListener listener) {
        // The message is the path on one line, then the formatted size and modified date.
        dialog = new CustomDialog(context)
                .setTitleText(entry.getName())
                .setMessage(entry.getPath() + "\n" + DisplayUtil.formatFileSize(entry.getSize()) + "  "
                        + DisplayUtil.formatDate(entry.getModifiedDate().getTime()))
                .setPositiveButton(R.string.open_file_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOpen(entry.getPath(), true);
                    }
                })
                .setNegativeButton(R.string.public_cancel, null);
    }

    public void show() {
        dialog.show();
    }
}
