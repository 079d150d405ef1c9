package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.main.local.filebrowser.model.LocalFileNode;

/**
 * The local tab's folder browser: the folders opened from the root (the device storage, or the
 * document's own folder when it lies elsewhere) down to the one shown, which is the save folder.
 */
public final class LocalFileBrowser {
    /** The folders from the root to the one shown. */
    public static final class PathHistory {
        final List<FileItem> folders = new ArrayList<>();

        public boolean isAtRoot() {
            return folders.size() <= 1;
        }

        /** The folder shown; fresh gives a new entry for it, so that its listing is read again. */
        public FileItem getCurrent(boolean fresh) {
            FileItem top = folders.get(folders.size() - 1);
            return fresh ? new LocalFileNode(new File(top.getPath())) : top;
        }
    }

    /** Opens a folder (or, with isGoBack, the parent of the one shown) off the main thread. */
    public final class LoadTask extends AsyncTask<FileItem, Void, FileItem> {
        public boolean isGoBack;

        @Override
        protected FileItem doInBackground(FileItem... items) {
            FileItem target = isGoBack ? pathHistory.folders.get(pathHistory.folders.size() - 2) : items[0];
            target.list();
            return target;
        }

        @Override
        protected void onPostExecute(FileItem item) {
            if (isGoBack) {
                pathHistory.folders.remove(pathHistory.folders.size() - 1);
            }
            loadTask = null;
            setLoading(false);
            openItem(item, !isGoBack);
        }
    }

    final Activity activity;
    final LocalFileBrowserCallback callback;
    public final PathHistory pathHistory = new PathHistory();
    public final LocalTabView tabView;
    public LoadTask loadTask;
    /** Message 0: save is allowed when the folder shown can be written. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                callback.onSaveEnabled(new File(getCurrentPath()).canWrite());
            }
        }
    };

    public LocalFileBrowser(Activity activity, String filePath, LocalFileBrowserCallback callback) {
        this.activity = activity;
        this.callback = callback;
        File folder = filePath == null ? null : new File(filePath).getAbsoluteFile().getParentFile();
        File root = Environment.getExternalStorageDirectory().getAbsoluteFile();
        // a copy in the app's own storage (a never-saved document) is not where the user keeps files
        if (folder == null || !folder.isDirectory()
                || folder.getPath().startsWith(activity.getCacheDir().getAbsolutePath())) {
            folder = root;
        }
        List<File> chain = new ArrayList<>();
        for (File f = folder; f != null; f = f.getParentFile()) {
            chain.add(0, f);
            if (f.equals(root)) {
                break;
            }
        }
        if (!chain.get(0).equals(root)) {
            chain.subList(0, chain.size() - 1).clear();
        }
        for (File f : chain) {
            pathHistory.folders.add(new LocalFileNode(f));
        }
        tabView = new LocalTabView(activity, new LocalTabView.LocalTabListener() {
            public void onAddFolderClick() {
                createFolder();
            }

            public void onFileItemClick(FileItem item) {
                LocalFileBrowser.this.callback.onHideKeyboard();
                if (item.isDirectory()) {
                    openItem(item, true);
                } else {
                    LocalFileBrowser.this.callback.onFileNameChange(StringUtil.getNameWithoutExtension(item.getName()));
                }
            }

            public void onPathItemClick(PathItem item) {
                while (!pathHistory.isAtRoot() && !pathHistory.getCurrent(false).getPath().equals(item.path)) {
                    pathHistory.folders.remove(pathHistory.folders.size() - 1);
                }
                openItem(pathHistory.getCurrent(false), false);
            }

            public FileItem getCurrentItem() {
                return pathHistory.getCurrent(false);
            }
        });
        openItem(pathHistory.getCurrent(false), false);
    }

    /** Shows the folder; push adds it to the path. */
    public void openItem(FileItem item, boolean push) {
        if (push) {
            pathHistory.folders.add(item);
        } else {
            pathHistory.folders.set(pathHistory.folders.size() - 1, item);
        }
        tabView.refreshFileList(item);
        updateViews();
        handler.sendEmptyMessage(0);
    }

    public void setLoading(boolean loading) {
        tabView.getProgressView().setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** The path bar, and the tabs shown only at the root. */
    public void updateViews() {
        List<PathItem> items = new ArrayList<>();
        for (FileItem f : pathHistory.folders) {
            items.add(new PathItem(f.getName(), f.getPath()));
        }
        tabView.getPathGallery().setPath(items);
        tabView.getPositionLabel().setText(getCurrentPath());
        callback.onTabVisibility(pathHistory.isAtRoot());
    }

    /** The folder shown, ending in '/'. */
    public String getCurrentPath() {
        return pathHistory.getCurrent(false).getPath() + File.separator;
    }

    /** Asks for a name and makes that folder in the one shown, then opens it. */
    public void createFolder() {
        final EditText name = new EditText(activity);
        name.setSingleLine();
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitleById(R.string.misc_new_folder);
        dialog.setView(name);
        dialog.setPositiveButton(android.R.string.ok, (d, which) -> {
            String n = name.getText().toString().trim();
            File dir = new File(getCurrentPath(), n);
            if (!StreamUtil.isValidFileName(n) || StringUtil.hasInvalidChars(n) || !(dir.isDirectory() || dir.mkdirs())) {
                ToastUtil.show(activity, R.string.public_invalidFileTips, 0);
                return;
            }
            openItem(new LocalFileNode(dir), true);
        });
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }
}
