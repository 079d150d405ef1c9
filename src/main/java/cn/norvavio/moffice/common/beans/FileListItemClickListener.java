/*
 * Passes a tapped row to the list view's file-item dispatch, but only when the row's item is a
 * FileEntry; any other item, such as a header row's, is ignored. The list view is passed twice, as
 * target and as argument.
 */
package cn.norvavio.moffice.common.beans;

import android.view.View;
import android.widget.AdapterView;

/** Hands a tapped row of a CustomFileListView to its file item listener. */
final class FileListItemClickListener implements AdapterView.OnItemClickListener {
    private final CustomFileListView listView;

    FileListItemClickListener(CustomFileListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof CustomFileListView.FileEntry) {
            listView.dispatchFileItemClick(listView, (CustomFileListView.FileEntry) item, position);
        }
    }
}
