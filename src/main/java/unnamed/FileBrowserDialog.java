package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;

import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.main.local.filebrowser.model.LocalFileNode;

/**
 * Picks a local file: a dialog listing the device storage, where a folder opens and a file is
 * chosen. The caller is told to hide while it shows and to show again when it closes.
 */
public final class FileBrowserDialog {
  public interface Callback {
    void onVisibilityChanged(boolean visible);

    void onPathSelected(String path);
  }

  private final ActivityController activity;
  private final Callback callback;
  private Dialog dialog;
  private FileBrowserView view;

  /** mode: the kinds of file offered (every file here). */
  public FileBrowserDialog(ActivityController activity, int mode, Callback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  public void show() {
    view = new FileBrowserView(activity, new FileBrowserView.OnItemClickListener() {
      @Override
      public void onItemClick(FileItem item) {
        if (item.isDirectory()) {
          view.showItem(item);
        } else {
          callback.onPathSelected(item.getPath());
          dialog.dismiss();
        }
      }
    });
    view.showRootItem(new LocalFileNode(Environment.getExternalStorageDirectory()));
    dialog = new Dialog(activity);
    dialog.setContentView(view);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface d) {
        callback.onVisibilityChanged(true);
      }
    });
    callback.onVisibilityChanged(false);
    dialog.show();
  }
}
