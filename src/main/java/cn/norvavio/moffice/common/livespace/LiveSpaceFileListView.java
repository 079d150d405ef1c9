/*
 * Shows the listing of one remote folder in a CustomFileListView, and swaps in a progress panel
 * while that folder is not ready. enterFolder, loadFolder and refreshFileList each load a folder
 * id into rootFolder, record child-to-parent ids in parentIds, set currentFolderId and pass a
 * FileItem wrapper to the list view and the FolderLoadCallback. A Timer started by
 * startRefreshTimer runs RefreshTask on a background thread. While pendingRefresh is set, that
 * task re-checks the folder and posts to Handlers that reload the list or hide the progress panel.
 * goUp, isAtRoot and getFolderPath walk parentIds up to "__KLIVE__", the top folder id, and every
 * write to pendingRefresh happens while holding this view's monitor.
 */
package cn.norvavio.moffice.common.livespace;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.CustomFileListView;
import cn.norvavio.moffice.common.beans.CustomFileListView.FileEntry;
import cn.norvavio.moffice.common.beans.CustomFileListView.OnFileItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.FileListItem;
import unnamed.FileType;

public class LiveSpaceFileListView extends LinearLayout implements AbsListView.OnScrollListener, OnFileItemClickListener {

	private LinearLayout progressView;

	private CustomFileListView fileListView;

	public ActivityController activityController;

	public LiveSpaceFiles liveSpaceFiles;

	private FileListItem rootFolder;

	private boolean syncOnRefresh;

	private String[] filterTypes;

	/**
	 * Maps each listed folder id to its parent's id, and is read by goUp, getFolderPath, isAtRoot
	 * and refreshCurrent; enterFolder maps "__KLIVE__" to itself, which ends the upward walks.
	 */
	private HashMap<String, String> parentIds = new HashMap<String, String>();
	private Timer refreshTimer;

	OnFileItemClickListener itemClickListener;

	/**
	 * Milliseconds between RefreshTask runs, read only when startRefreshTimer creates the Timer,
	 * so setUpdatePeriod does not change a timer already running.
	 */
	private long period = 100;
	/**
	 * Static, so it is shared by the RefreshTask of every instance; with the default 100 ms period
	 * the pending check runs about every 2 seconds (20 × 100 ms).
	 */
	private static int refreshCounter = 0;

	private String currentFolderId;
	/**
	 * True while the loaded folder is not ready to show; RefreshTask keeps polling only while it
	 * is set.
	 */
	private boolean pendingRefresh = false;

	private FolderLoadCallback folderLoadCallback;

	public static final String TAG = null;

	public static interface FolderLoadCallback {
		void onFolderLoaded(FileEntry currentFolder);
	}

	/**
	 * Created with the constructing thread's Looper, so RefreshTask can send a "refreshShow" flag
	 * from the Timer thread and the panel switch runs on that Looper's thread.
	 */
	private Handler refreshShowHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			boolean isShow = msg.getData().getBoolean("refreshShow");
			setWaitingVisible(isShow);
		}

	};

	/**
	 * Receives the id of the folder just left, which goUp and refreshCurrent send after loading
	 * the parent.
	 */
	private Handler locateHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			String locateId = msg.getData().getString("locatefolderid");
		}
	};

	private void setWaitingVisible(final boolean isVisible) {
		if (isVisible) {
			progressView.setVisibility(View.VISIBLE);
			fileListView.setVisibility(View.GONE);
		} else {
			progressView.setVisibility(View.GONE);
			fileListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the Timer thread; ticks are counted only while logged in, and the pending check runs
	 * on every 20th counted tick.
	 */
	private final class RefreshTask extends TimerTask {
		@Override
		public final void run() {
			if (liveSpaceFiles.isLoggedIn()) {
				refreshCounter++;
				// Check the pending state once every 20 ticks
				if (refreshCounter >= 20) {
					synchronized (LiveSpaceFileListView.this) {
						if (pendingRefresh) {
							// updatePendingState re-reads rootFolder's type. If the folder is
							// still pending, refreshHandler reloads it through
							// refreshFileList(true); otherwise the progress panel is hidden and,
							// with sync on, each subfolder is marked.
							updatePendingState();
							if (pendingRefresh) {
								Message message = Message.obtain();
								refreshHandler.sendMessage(message);
							} else {
								pendingRefresh = false;
								// 文件列表发生变化
								Message message = Message.obtain();
								Bundle bundle = new Bundle();
								bundle.putBoolean("refreshShow", false);
								message.setData(bundle);
								refreshShowHandler.sendMessage(message);

								if (syncOnRefresh) {
									for (FileListItem item : rootFolder.folders) {
										liveSpaceFiles.markFolder(item.id);
									}
								}
							}
						}
					}

					// Reset after every 20-tick check, whether or not a refresh was pending.
					refreshCounter = 0;
				}
			}
		}
	}

	/**
	 * Lets the reload and list update run on the handler's thread rather than on the Timer thread.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			refreshFileList(true);
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// The list is moving
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
			// Sets the scrolling flag on the shared ListController while the list moves, and
			// clears it once the list is idle.
			liveSpaceFiles.listController.scrolling = true;
			break;
		}
		// The list has stopped
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
			liveSpaceFiles.listController.scrolling = false;
			System.gc();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Reloads currentFolderId into rootFolder. A result that is waiting, deleted or a plain file
	 * only sets pendingRefresh and leaves the list as it is, so the timer retries. Otherwise the
	 * list is refreshed, listeners are told, pendingRefresh is cleared, subfolders are optionally
	 * marked and their parent ids are recorded.
	 */
	private synchronized void refreshFileList(boolean refreshfiles) {
		FileListItem folder = rootFolder.load(liveSpaceFiles, currentFolderId);
		if (FileType.WaitingForWeb == folder.type) {
			pendingRefresh = true;
		} else if (FileType.DELETED == folder.type) {
			pendingRefresh = true;
		} else if (FileType.FILE == folder.type) {
			pendingRefresh = true;
		} else {
			FileItem currentFolderItem = new FileItem(rootFolder);
			fileListView.setFilterTypes(filterTypes);
			fileListView.refreshFolder(currentFolderItem);
			notifyFolderLoaded(currentFolderItem);
			pendingRefresh = false;

			if (refreshfiles && syncOnRefresh) {
				for (FileListItem item : rootFolder.folders) {
					liveSpaceFiles.markFolder(item.id);
				}
			}

			int folderCount = rootFolder.folders.size();
			for (int i = 0; i < folderCount; ++i) {
				FileListItem item = rootFolder.folders.get(i);
				parentIds.put(item.id, rootFolder.id);
			}

			// Hides the progress panel only if it is currently shown.
			if (progressView.getVisibility() == View.VISIBLE)
				setWaitingVisible(false);
		}

	}

	/**
	 * Adapts a FileListItem to the list view's entry type; every listFiles call wraps the children
	 * in new FileItem objects.
	 */
	public final class FileItem extends CustomFileListView.BaseFileEntry {

		FileListItem folder;

		public FileItem(FileListItem folder) {
			super();
			this.folder = folder;
		}

		@Override
		public FileEntry[] listFiles() {
			// Folders come first, then files. With 2 folders and 3 files, entryCount is 5, indexes
			// 0–1 take folders[0..1] and indexes 2–4 take files[0..2]. A null list counts as zero.
			final int entryCount = (folder.folders != null ? folder.folders.size() : 0)
					+ (folder.files != null ? folder.files.size() : 0);
			final FileItem[] entries = new FileItem[entryCount];

			int i = 0;
			for (; i < entryCount; ++i) {
				int n = 0;

				if (folder.folders != null)
					n = folder.folders.size();

				FileListItem cntItem = null;
				if (folder.folders != null && i < folder.folders.size()) {
					cntItem = folder.folders.get(i);
				} else {
					// n is the folder count, so i - n is the position within files.
					int parseIndex = i - n;
					if (parseIndex >= 0 && parseIndex < folder.files.size()) {
						cntItem = folder.files.get(parseIndex);
					}
				}

				entries[i] = new FileItem(cntItem);
			}

			return entries;
		}

		@Override
		public boolean isDirectory() {
			return folder.isFolder();
		}

		@Override
		public String getName() {
			return folder.name;
		}

		@Override
		public Date getModifiedDate() {
			return folder.modifiedDate;
		}

		@Override
		public long getSize() {
			return folder.size;
		}

		@Override
		public boolean exists() {
			return true;
		}
	}

	/**
	 * Inflates the layout, makes this view the inner list's click and scroll listener, and
	 * installs a pull-refresh callback. rootFolder starts as an empty FileListItem, so nothing is
	 * listed until a folder is entered.
	 */
	public LiveSpaceFileListView(LiveSpaceFiles liveSpaceFiles) {
		super(liveSpaceFiles.getContext());
		activityController = liveSpaceFiles.activityController;
		this.liveSpaceFiles = liveSpaceFiles;
		syncOnRefresh = this.liveSpaceFiles.syncEnabled;

		// 建立页面
		LayoutInflater inflater = LayoutInflater.from(activityController);
		View view = inflater.inflate(
				R.layout.documents_livespace_filelistview, null);

		// 参数设置
		progressView = (LinearLayout) view.findViewById(R.id.progress);
		fileListView = (CustomFileListView) view
				.findViewById(R.id.filelist_view);
		activityController.registerFileListView(fileListView);
		fileListView.setOnFileItemClickListener(this);
		fileListView.setOnScrollListener(this);
		fileListView
				.setRefreshDataCallback(new CustomFileListView.RefreshDataCallback() {
					@Override
					public FileEntry[] refreshData() {
						// Invalidating sets pendingRefresh, so the timer reloads the folder later;
						// the entries returned here are the children already cached in rootFolder.
						invalidateCurrentFolder();
						if (rootFolder != null)
							return new FileItem(rootFolder).listFiles();
						else
							return null;
					}
				});
		addView(view);

		// 设置布局
		ViewGroup.LayoutParams linearParams = view.getLayoutParams();
		linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// The inflated view's layout params are reused as this view's own params, with both sizes
		// set to fill the parent.
		this.setLayoutParams(linearParams);

		// 初始化
		rootFolder = new FileListItem();
	}

	@Override
	public final void onFileItemClick(CustomFileListView view, FileEntry file, int position) {
		// Forwards clicks to the listener from setOnFileItemClickListener; with no listener set,
		// clicks are dropped.
		if (itemClickListener != null)
			itemClickListener.onFileItemClick(view, file, position);
	}

	public final FileListItem findFile(String id) {
		return rootFolder.findById(id);
	}

	public final boolean hasFile(String id) {
		return (rootFolder.findById(id) != null);
	}

	/**
	 * Marks and loads the folder, shows the progress panel if it is still pending, and records
	 * folderId as the parent of each subfolder. A child whose id equals folderId is skipped, so no
	 * self loop forms. autoRead chooses openFolder over refreshFolder. A null id does nothing.
	 */
	public final synchronized void enterFolder(String folderId, final boolean autoRead) {
		if (null != folderId) {
			liveSpaceFiles.markFolder(folderId);
			if ("__KLIVE__".equals(folderId)) {
				// The top folder is made its own parent and hides the date and size columns.
				parentIds.put(folderId, folderId);
				fileListView.setFileItemDateVisibility(false);
				fileListView.setFileItemSizeVisibility(false);
			} else {
				fileListView.setFileItemDateVisibility(true);
				fileListView.setFileItemSizeVisibility(true);
			}
			rootFolder.load(liveSpaceFiles, folderId);
			updatePendingState();
			setWaitingVisible(pendingRefresh);

			int folderCount = rootFolder.folders.size();
			for (int i = 0; i < folderCount; ++i) {
				FileListItem item = rootFolder.folders.get(i);
				if (!item.id.equals(folderId))
					parentIds.put(item.id, folderId);
			}

			/** Update the current folder ID **/
			currentFolderId = rootFolder.id;

			FileItem currentFolderItem = new FileItem(rootFolder);
			// Skip updating the list for the root folder in storage mode
			if (("__KLIVE__".equals(folderId) && LiveSpaceFiles.isStorageMode()) == false) {
				fileListView.setFilterTypes(filterTypes);
				if (autoRead) {
					fileListView.openFolder(currentFolderItem);
				} else {
					fileListView.refreshFolder(currentFolderItem);
				}
			}

			notifyFolderLoaded(currentFolderItem);
		}
	}

	public void setFilterTypes(String[] types) {
		filterTypes = types;
	}

	public void setOnFileItemClickListener(OnFileItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnFolderLoadCallback(FolderLoadCallback folderLoadCallback) {
		this.folderLoadCallback = folderLoadCallback;
	}

	public final void openFileItem(FileItem item) {
		enterFolder(item.folder.id, true);
	}

	private void notifyFolderLoaded(FileEntry folder) {
		if (folderLoadCallback != null)
			folderLoadCallback.onFolderLoaded(folder);
	}

	/**
	 * The folder is pending while it waits for the server, or when needsRefresh says so for a
	 * folder; every other type counts as settled.
	 */
	private void updatePendingState() {
		pendingRefresh = false;
		if (FileType.WaitingForWeb == rootFolder.type) {
			pendingRefresh = true;
		} else if (FileType.FOLDER == rootFolder.type) {
			pendingRefresh = rootFolder.needsRefresh(liveSpaceFiles);
		}
	}

	/**
	 * Builds the path of the current folder from the names of its parent
	 * folders, up to the root folder.
	 */
	public final String getFolderPath() {
		String currentFolderId = this.currentFolderId;
		StringBuilder path = new StringBuilder("");
		ArrayList<String> folderIds = new ArrayList<String>();
		folderIds.add(currentFolderId);
		String folderId = null;
		// Find parent folder
		folderId = parentIds.get(currentFolderId);
		// Stops at "__KLIVE__" or at an id with no recorded parent; "__KLIVE__" is added to the
		// path only when it is the current folder.
		while ((folderId != null)
				&& !"__KLIVE__".equals(folderId)) {
			folderIds.add(folderId);
			folderId = parentIds.get(folderId);
		}
		// Query name
		for (int i = folderIds.size() - 1; i >= 0; --i) {
			path.append(liveSpaceFiles.serverApi.getItem(folderIds.get(i)).name);
			path.append(File.separator);
		}

		return path.toString();
	}

	/**
	 * Sets the cached item's modifiedDate to the epoch, marks the folder and sets pendingRefresh,
	 * so the next timer check reloads it.
	 */
	public final synchronized void invalidateCurrentFolder() {
		// invalidate the current folder
		FileListItem folder = liveSpaceFiles.serverApi.getItem(currentFolderId);
		folder.modifiedDate = new Date(0);
		liveSpaceFiles.markFolder(currentFolderId);
		pendingRefresh = true;// must refresh
	}

	/**
	 * In storage mode, leaving "__HOME__" clears the upload path and shows the history tab.
	 * Otherwise, going up from "__KLIVE__" (its own parent) exits to the enclosing tab. In every
	 * other case the parent is loaded with loadFolder, and the left folder's id is posted to
	 * locateHandler.
	 */
	public final void goUp() {
		if (currentFolderId != null) {
			String parentId = parentIds.get(currentFolderId);
			if (LiveSpaceFiles.isStorageMode()) {
				if (currentFolderId
						.equals("__HOME__")) {
					liveSpaceFiles.setUploadFilePath(null);
					// Switch back to the history tab
					if (liveSpaceFiles.tabHost != null) {
						liveSpaceFiles.tabHost
								.showTab("TAB_HISTORY");
					}
					return;
				}
			} else {
				if ("__KLIVE__".equals(parentId)) {
					if (currentFolderId.equals("__KLIVE__")) {
						liveSpaceFiles.exitToTab();
						return;
					}
				}
			}

			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putString("locatefolderid", currentFolderId);
			message.setData(bundle);

			loadFolder(parentId);

			locateHandler.sendMessage(message);

			liveSpaceFiles.refreshView();
		}
	}

	/**
	 * Clears every parent link before entering the top folder again, so parents recorded earlier
	 * are not followed.
	 */
	public final void resetNavigation() {
		parentIds.clear();
		enterFolder("__KLIVE__", false);
	}

	/**
	 * Only one Timer exists per view, and a second call does nothing; the first run starts at once
	 * (delay 0).
	 */
	public final void startRefreshTimer() {
		if (null == refreshTimer) {

			refreshTimer = new Timer();
			refreshTimer.schedule(new RefreshTask(), 0, period);
		}
	}

	public final void stopRefreshTimer() {
		if (null != refreshTimer) {
			// A cancelled Timer cannot be scheduled again, so the field is cleared and the next
			// start creates a new one.
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	public void setUpdatePeriod(long period) {
		this.period = period;
	}

	public final String getCurrentFolderId() {
		return currentFolderId;
	}

	public final void openHome() {
		enterFolder("__HOME__", false);
	}

	public final void openRoot() {
		enterFolder("__KLIVE__", false);
	}

	/**
	 * Loads the current folder's parent, not the folder itself. If no parent is recorded,
	 * loadFolder does nothing, but the id is still posted.
	 */
	public final void refreshCurrent() {
		String currentFolderId = this.currentFolderId;
		String parentId = parentIds.get(currentFolderId);

		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("locatefolderid", currentFolderId);
		message.setData(bundle);

		loadFolder(parentId);

		locateHandler.sendMessage(message);
	}

	public final boolean isAtRoot() {
		String parentId = parentIds.get(currentFolderId);
		// True when no parent is recorded or the parent is "__KLIVE__", which includes "__KLIVE__"
		// itself because it is its own parent.
		return parentId != null ? parentId
				.equals("__KLIVE__") : true;
	}

	/**
	 * Unlike enterFolder, it always clears pendingRefresh and shows the list, does not mark the
	 * folder or record parents, and uses backToFolder.
	 */
	private synchronized void loadFolder(String folderId) {
		if (folderId != null) {
			if ("__KLIVE__".equals(folderId)) {
				fileListView.setFileItemDateVisibility(false);
				fileListView.setFileItemSizeVisibility(false);
			} else {
				fileListView.setFileItemDateVisibility(true);
				fileListView.setFileItemSizeVisibility(true);
			}
			rootFolder.load(liveSpaceFiles, folderId);
			pendingRefresh = false;
			setWaitingVisible(pendingRefresh);

			/** Update the current folder ID **/
			currentFolderId = rootFolder.id;

			FileItem currentFolderItem = new FileItem(rootFolder);
			fileListView.setFilterTypes(filterTypes);
			fileListView.backToFolder(currentFolderItem);
			notifyFolderLoaded(currentFolderItem);
		}
	}

	public final void forceRefresh() {
		refreshFileList(true);
	}
}
