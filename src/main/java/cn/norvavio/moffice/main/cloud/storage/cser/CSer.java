/*
 * Shows one cloud storage inside a host screen, covering sign-in, folder browsing, downloads and
 * uploads, and leaves the storage-specific listing, login view and button logic to subclasses.
 * pathStack holds the open folders, with the current one on top and an empty stack meaning the
 * root. A click on a folder pushes it and calls loadFiles, and goBack pops it and reloads.
 * buildItem lists a folder through listFiles and keeps that listing, so findByName and
 * findExisting can search it later. Downloads and uploads run in a BackgroundTask through
 * service.api with the session key, then report back on the main thread to the host listener or
 * the file view.
 */
package cn.norvavio.moffice.main.cloud.storage.cser;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.define.VersionManager;
import cn.norvavio.moffice.main.cloud.storage.cser.common.model.CSFileItem;
import cn.norvavio.moffice.main.cloud.storage.model.CSConfig;
import cn.norvavio.moffice.main.cloud.storage.model.CSFileData;

import java.io.File;
import java.util.List;
import java.util.Stack;

import unnamed.BackgroundTask;
import unnamed.CSerHost;
import unnamed.CloudService;
import unnamed.CloudStorageApi;
import unnamed.CloudStorageException;
import unnamed.FileBrowserView;
import unnamed.FileLoader;
import unnamed.ToastUtil;

/**
 * One cloud storage shown in a host screen: sign-in, a folder stack browsed in a FileBrowserView,
 * upload and download. Subclasses list folders and drive the host's buttons.
 */
public abstract class CSer implements FileBrowserView.OnItemClickListener {
    /** The signed-in account: its session key and name. */
    public static final class Session {
        private final String key;
        private final String accountName;

        public Session(String key, String accountName) {
            this.key = key;
            this.accountName = accountName;
        }

        public String getKey() { return key; }

        public String getAccountName() { return accountName; }
    }

    protected final CSConfig config;
    protected final CSerHost.Listener listener;
    /**
     * Worked out once when the object is built, from VersionManager, so it does not change during
     * this object's life.
     */
    protected final boolean isChinaVersion = !VersionManager.isI18nVersion();
    public final CloudService service = new CloudService(new CloudStorageApi());
    /**
     * Top is the folder being shown; an empty stack means the root, whose entry getRootData makes
     * on demand instead of storing it here.
     */
    protected final Stack<CSFileData> pathStack = new Stack<>();
    protected final FileLoader fileLoader = new FileLoader(this);
    protected FileBrowserView fileListView;
    protected Session session;
    protected Session account;
    /**
     * Bound to the main looper, so anything posted through getHandler runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Changed only inside synchronized(this) blocks in beginRequest and endRequest.
     */
    private int requests;
    /**
     * Holds the result of the latest buildItem call and is replaced by each new one; null until
     * the first listing.
     */
    private List<CSFileData> lastListing;

    protected CSer(CSConfig config, CSerHost.Listener listener) {
        this.config = config;
        this.listener = listener;
    }

    // --- what each storage provides ---
    protected abstract void loadFiles(FileBrowserView view);

    protected abstract List<CSFileData> listFiles(CSFileData folder) throws CloudStorageException;

    protected abstract void prepareViews();

    protected abstract void refreshViewState();

    public abstract ViewGroup getLoginView();

    public abstract void startLogin();

    public abstract void stopLogin();

    public abstract void refreshView();

    public abstract void onUpload();

    public abstract void onNewNote();

    public abstract void onNewNotebook();

    public abstract void switchRegion();

    public abstract void setArrangeMode(int mode);

    public abstract String getDownloadUrl(String path);

    // --- host and view ---
    /** The file list the host shows; made on first call. */
    public FileBrowserView getFileView() {
        // Made lazily on first use with this object as its click listener; later calls return the
        // same view.
        if (fileListView == null) fileListView = new FileBrowserView(getActivity(), this);
        return fileListView;
    }

    public Activity getActivity() { return listener.getActivity(); }

    /** The storage's name, the host's first title. */
    public int getTitleRes() { return config.titleResId; }

    public Handler getHandler() { return handler; }

    public boolean isSaveAsMode() { return listener.isSaveAsMode(); }

    public boolean isLoggedIn() { return session != null; }

    public boolean isAtRoot() { return pathStack.isEmpty(); }

    /** The host's back key: shows the folder above; false at the top. */
    public boolean goBack() {
        // Returning false at the root tells the host that nothing was handled here, so it can use
        // the back key itself.
        if (isAtRoot()) return false;
        pathStack.pop();
        loadFiles(getFileView());
        return true;
    }

    protected void setTitleRes(int resId) { listener.setTitleRes(resId); }

    protected void updateTitleBar() {
        // At the root the title is the storage's own string resource; deeper down it is the name
        // of the folder on top of the stack.
        if (isAtRoot()) listener.setTitleRes(config.titleResId);
        else listener.setTitle(pathStack.peek().getName());
    }

    protected void setTitleSwitchVisible(boolean v) { listener.setButtonState(CSerHost.Button.TITLE_SWITCH, v); }
    protected void setAddButtonVisible(boolean v) { listener.setButtonState(CSerHost.Button.ADD, v); }
    protected void setMenuButtonVisible(boolean v) { listener.setButtonState(CSerHost.Button.MENU, v); }
    protected void setUploadButtonEnabled(boolean v) { listener.setButtonState(CSerHost.Button.UPLOAD, v); }
    protected void setNewNotebookButtonVisible(boolean v) { listener.setButtonState(CSerHost.Button.NEW_NOTEBOOK, v); }
    protected void setNewNoteButtonVisible(boolean v) { listener.setButtonState(CSerHost.Button.NEW_NOTE, v); }
    protected void setSearchButtonVisible(boolean v) { listener.setButtonState(CSerHost.Button.SEARCH, v); }
    protected void setArrangeButtonVisible(boolean v) { listener.setButtonState(CSerHost.Button.ARRANGE, v); }

    protected void showNetworkError() {
        ToastUtil.show(getActivity(), R.string.documentmanager_cloudfile_no_network, 1);
    }

    // --- sign-in ---
    /** Called by the sign-in view when the service accepted the account. */
    public void setSession(Session session) {
        // Both fields get the same object, and isLoggedIn depends only on session being non-null.
        this.session = session;
        this.account = session;
    }

    protected void requestLogin() {
        // The host shows the subclass's login view before startLogin runs, so the login flow
        // starts inside a view that is already on screen.
        listener.showLoginView(getLoginView());
        startLogin();
    }

    protected void onLoggedIn() {
        // Order: the login view is closed, subclasses set their buttons in refreshView, and then
        // the current folder is loaded.
        closeLoginView();
        refreshView();
        loadFiles(getFileView());
    }

    protected void closeLoginView() { listener.closeLoginView(); }

    // --- folders ---
    public CSFileData getRootData() throws CloudStorageException {
        // A made-up folder entry, not a tag, whose name is the storage title from config.
        return new CSFileData("", null, getActivity().getString(config.titleResId), 0, 0, true, false, 0);
    }

    public CSFileData getCurrentData() throws CloudStorageException {
        // Returns a fresh root entry each time at the root; otherwise returns the folder on top of
        // the stack without removing it.
        return isAtRoot() ? getRootData() : pathStack.peek();
    }

    /** The folder with its listing (run off the main thread). */
    public CSFileItem buildItem(CSFileData folder) throws CloudStorageException {
        List<CSFileData> list = listFiles(folder);
        // Stored before the item is returned, so a later name lookup sees exactly the entries of
        // this listing.
        lastListing = list;
        return new CSFileItem(folder, list);
    }

    public CSFileItem buildRootItem(CSFileData root) throws CloudStorageException {
        return buildItem(root);
    }

    protected void beginRequest() { synchronized (this) { requests++; } }

    protected void endRequest() { synchronized (this) { requests--; } }

    /** A single path segment: separators replaced, "." and ".." kept from naming a directory. */
    private static String safeSegment(String s) {
        // String.valueOf turns a null into the text "null" instead of throwing; for example
        // "a/b\c" becomes "a_b_c".
        String n = String.valueOf(s).replace('/', '_').replace('\\', '_');
        // A name of "." or ".." on its own would point at a directory in the cache path, so it is
        // replaced by "_".
        return n.equals(".") || n.equals("..") ? "_" : n;
    }

    /** The entry of the last listing with this (shown) name, or null. */
    protected CSFileData findByName(String name) {
        if (lastListing != null) for (CSFileData d : lastListing) if (d.getName().equals(name)) return d;
        return null;
    }

    /** The note (tag) or other entry of the last listing first named name (shown names may carry a count and date before " - "). */
    protected CSFileData findExisting(String name, boolean tag) {
        if (lastListing != null) {
            for (CSFileData d : lastListing) {
                // The kind must match the tag flag; for example, name "Plan" matches a shown name
                // of "Plan" or "3 - Plan", but not "Plan - 3".
                if (d.isTag() == tag && (d.getName().equals(name) || d.getName().endsWith(" - " + name))) return d;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(FileItem item) {
        final CSFileData data = ((CSFileItem) item).data;
        // A folder is opened by pushing it and reloading; a tag is only selected, which enables
        // upload; any other entry is downloaded and opened.
        if (data.isFolder()) {
            pathStack.push(data);
            loadFiles(fileListView);
            return;
        }
        if (data.isTag()) {
            if (data.getTagClickMsg() != null) Toast.makeText(getActivity(), data.getTagClickMsg(), Toast.LENGTH_SHORT).show();
            fileListView.setFileItemRadioSelected(item);
            setUploadButtonEnabled(true);
            return;
        }
        new BackgroundTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File target = new File(getActivity().getCacheDir(), "cloud/" + safeSegment(data.getFileId()) + "/" + safeSegment(data.getName()));
                // The parent folders are created first so the download has a directory to write
                // into.
                target.getParentFile().mkdirs();
                try {
                    service.api.download(session.getKey(), data.getFileId(), target);
                    return target;
                } catch (CloudStorageException e) {
                    // null marks a failure, which onPostExecute turns into the network error
                    // toast.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                if (file == null) showNetworkError();
                else listener.openFile(file);
            }
        }.start();
    }

    // --- upload ---
    protected String buildUploadPath(CSFileData folder, CSFileData file, String name) {
        // When a file is given, the path is its parent id plus the name, otherwise the folder's id
        // plus the name; for example folder "nb1", no file, name "a.doc" gives "nb1/a.doc".
        return (file != null ? file.getParentId() : folder.getFileId()) + "/" + name;
    }

    /** Sends the local file to uploadPath, replacing existing when given, then shows the folder again. */
    protected void upload(final CSFileData existing, final String filePath, final String uploadPath) {
        // The progress shown here is hidden in onPostExecute, whether the upload succeeds or
        // fails.
        fileListView.showProgress();
        new BackgroundTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // A non-null existing entry passes its file id, so the upload replaces that
                    // entry; with null, a new one is made.
                    service.api.upload(session.getKey(), uploadPath, new File(filePath), existing == null ? null : existing.getFileId());
                    // After the upload the current folder is listed again, which also replaces
                    // lastListing.
                    return buildItem(getCurrentData());
                } catch (CloudStorageException e) {
                    // The exception is returned as a value so the main thread can tell failure
                    // from a listing with instanceof.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                fileListView.hideProgress();
                if (result instanceof CloudStorageException) {
                    // Error code -800 gets its own message from R.string; every other error shows
                    // the network message.
                    if (((CloudStorageException) result).getErrorCode() == -800) {
                        ToastUtil.show(getActivity(), R.string.home_cloudstorage_evernote_upload_reach_limit, 1);
                    } else {
                        showNetworkError();
                    }
                } else {
                    fileListView.showItem((FileItem) result);
                }
            }
        }.start();
    }
}
