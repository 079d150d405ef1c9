/*
 * Shows a browsable list of cloud folders and files from LiveSpaceFiles inside a LinearLayout, and
 * handles navigation, refresh, logout, opening files and uploading a local file into the current
 * folder. openFolder and navigateUp load a folder into the shared currentFolder item and hand it
 * to FileListAdapter; parentIds records each child id against its parent id, so moving up and
 * building upload paths can walk back to rootId. A refresh runs in the background: refreshFolder
 * sets refreshPending, the Timer from startPolling runs PollTask every period milliseconds, and
 * every 20th tick calls checkRefresh, which posts to the handlers once loading ends. setFolderId
 * reloads the current folder and notifies weakly held observers.
 */
package cn.norvavio.moffice.documentmanager.storage.livespace;

import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.ActivityController;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.writer.view.beans.ConfirmCheckDialog;
import cn.norvavio.moffice.writer.view.beans.DropDownPopup;
import cn.norvavio.moffice.writer.view.beans.MessageDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CloudFile;
import unnamed.FileDigest;
import unnamed.FileDownloader;
import unnamed.FileUtil;
import unnamed.ItemType;
import unnamed.ListItem;
import unnamed.TaskRunner;
import unnamed.TextFormatter;

public class FileListController extends LinearLayout implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		ActivityController.OrientationListener{
	/**
	 * Static, so the tick count is shared by every instance and every PollTask; checkRefresh runs
	 * only when it reaches 20.
	 */
	private static int pollCount = 0;
	/**
	 * True when the screen is wider than 640 pixels; decides whether the toolbar is shown again
	 * when leaving the root folder.
	 */
	private boolean compactLayout;

	private FileDownloader fileOpener;
	private FileListAdapter adapter;
	public DocumentManager documentManager;
	private String rootId;

	private TextView emptyView;

	private ImageButton homeButton;

	/**
	 * Maps a folder or file id to the id of the folder it was listed in; the root maps to itself,
	 * which is how navigateUp recognises the root.
	 */
	private HashMap<String, String> parentIds = new HashMap<String, String>();

	LinearLayout loadingBar;

	/**
	 * Set from the current folder's type by updateWaitingState; while true, a started refresh
	 * stays pending.
	 */
	private boolean loading;

	private ViewGroup toolbar;
	private Button logoutButton;

	ListView listView;

	private ImageButton moreButton;
	private ImageButton uploadButton;

	private ImageButton upButton;

	private View popupContent;

	private TextView titleView;
	private View view;

	private ListItem currentFolder;

	public String currentFolderId;

	/**
	 * Set when a refresh or a still-loading folder must be finished later by checkRefresh or
	 * setFolderId.
	 */
	private boolean refreshPending;

	private Button refreshButton;

	private DropDownPopup popupMenu;

	/**
	 * Copied from liveSpace.compactMode; when true, finishing a refresh also syncs every child
	 * folder of the current folder.
	 */
	private boolean showCrossFolder;

	private Handler refreshHandler;

	private TaskRunner taskRunner;

	/**
	 * Observers are held weakly; setFolderId drops entries whose referent has been collected.
	 */
	private ArrayList<WeakReference<DataSetObserver>> mObservers;
	private String selectedFileId;

	/**
	 * Per folder id, a map from item id to list position; locateItem reads it to select an item
	 * after moving up.
	 */
	public Map<String, Map<String, Integer>> scrollPositions;

	public LiveSpaceFiles liveSpace;

	private Handler locateHandler;
	private Handler openHandler;
	private Timer pollTimer;
	/**
	 * Timer interval in milliseconds, 100 by default; with the 20-tick threshold a pending refresh
	 * is checked about every 2000 ms.
	 */
	private long period;
	private Handler waitHandler;

	/**
	 * Builds the whole view and then opens the root folder; openFolder must come last because it
	 * uses the toolbar, adapter, list and currentFolder created here.
	 */
	public FileListController(LiveSpaceFiles paramC) {
		super(paramC.documentManager);
		this.parentIds = new HashMap<String, String>();
		this.scrollPositions = new HashMap<String, Map<String, Integer>>();
		period = 100L;
		loading = true;
		refreshPending = false;
		popupMenu = null;
		this.refreshHandler = new RefreshHandler(this);
		mObservers = new ArrayList<WeakReference<DataSetObserver>>();
		this.locateHandler = new LocateHandler(this);

		this.openHandler = new OpenHandler(this);

		this.waitHandler = new WaitHandler(this);

		this.documentManager = paramC.documentManager;
		this.liveSpace = paramC;
		// Registers for orientation callbacks so onOrientation can re-run the width-based layout.
		this.documentManager.addListener(this);// 注册屏幕旋转的监听

		this.rootId = "__KLIVE__";

		removeAllViews();
		this.view = LayoutInflater.from(this.documentManager).inflate(
				R.layout.live_space_file_list, null);
		addView(this.view);

		ViewGroup.LayoutParams localLayoutParams = this.view.getLayoutParams();
		// -1 is MATCH_PARENT, so the inflated layout fills this view in both directions.
		localLayoutParams.width = -1;
		localLayoutParams.height = -1;
		setLayoutParams(localLayoutParams);

		this.showCrossFolder = this.liveSpace.compactMode;

		this.titleView = ((TextView) this.view
				.findViewById(R.id.live_space_title));
		this.emptyView = ((TextView) this.view
				.findViewById(R.id.live_space_empty));
		this.upButton = ((ImageButton) this.view
				.findViewById(R.id.live_space_up));
		this.loadingBar = ((LinearLayout) this.view
				.findViewById(R.id.live_space_loading));
		this.moreButton = ((ImageButton) this.view
				.findViewById(R.id.live_space_more));
		this.popupContent = LayoutInflater.from(this.documentManager).inflate(
				R.layout.live_space_popup_more, null);

		this.logoutButton = ((Button) this.popupContent
				.findViewById(R.id.live_space_logout));
		this.refreshButton = ((Button) this.popupContent
				.findViewById(R.id.live_space_refresh));
		this.toolbar = ((ViewGroup) this.view
				.findViewById(R.id.live_space_toolbar));
		this.uploadButton = ((ImageButton) this.view
				.findViewById(R.id.live_space_upload));
		this.homeButton = ((ImageButton) this.view
				.findViewById(R.id.live_space_home));

		this.listView = ((ListView) this.view
				.findViewById(R.id.live_space_list));
		// A cache color hint of 0 makes the list background transparent while scrolling.
		this.listView.setCacheColorHint(0);
		// 1 is CHOICE_MODE_SINGLE, which lets locateItem show one selected row.
		this.listView.setChoiceMode(1);

		this.logoutButton.setOnClickListener(this);
		this.moreButton.setOnClickListener(this);
		this.homeButton.setOnClickListener(this);
		this.uploadButton.setOnClickListener(this);
		this.refreshButton.setOnClickListener(this);
		this.upButton.setOnClickListener(this);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnScrollListener(this);
		// The adapter must exist before updateLayoutForWidth, which passes the width to it.
		this.adapter = new FileListAdapter(this);

		updateLayoutForWidth(this.documentManager.getResources()
				.getDisplayMetrics().widthPixels);
		this.currentFolder = new ListItem();
		this.fileOpener = new FileDownloader(this);
		this.taskRunner = new TaskRunner(this);

		openFolder(this.rootId);
	}

	/**
	 * A WaitingForWeb folder always counts as loading, a FOLDER asks the item itself, and any
	 * other type counts as not loading.
	 */
	private void updateWaitingState() {
		this.loading = false;
		if (ItemType.WaitingForWeb == this.currentFolder.type) {
			this.loading = true;
		} else if (ItemType.FOLDER == this.currentFolder.type) {
			this.loading = this.currentFolder.isLoading(this.liveSpace);
		}
	}

	/**
	 * 选中当前文件夹中记录的位置
	 */
	static void locateItem(FileListController controller, String id) {
		// Reads the position recorded for id under the current folder; nothing is selected when no
		// position was recorded.
		Integer position = controller.scrollPositions.get(controller.currentFolderId).get(id);
		if (position != null) {
			int index = position;
			// Putting the list in touch mode focus first lets setSelection take effect.
			controller.listView.requestFocusFromTouch();
			controller.listView.setSelection(index);
		}
	}

	static void setLoadingVisible(FileListController controller, boolean visible) {
		if (visible) {
			controller.loadingBar.setVisibility(View.VISIBLE);
		} else {
			controller.loadingBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The existing target is deleted and its parent folders are created before the dialog shows,
	 * so this happens even if the user never confirms.
	 */
	private void moveWithConfirm(final File from, final File to) {
		if ((from == null) || (!from.exists())) {
			return;
		}
		FileUtil.delete(to.getAbsolutePath());
		to.getParentFile().mkdirs();

		final ConfirmCheckDialog dialog = new ConfirmCheckDialog(this.documentManager, this.documentManager.getString(R.string.storage_keep_unmodified_moved_copy), this.documentManager.getString(R.string.public_yes));
		dialog.setOnConfirmListener(new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface paramDialogInterface,
					int paramInt) {
				// Checked keeps the source by copying; unchecked moves it; the related path given
				// by OfficeApp is copied or moved the same way as the file.
				if (dialog.isChecked()) {
					FileUtil.copy(from.getAbsolutePath(),
							to.getAbsolutePath());
					FileUtil.copy(
							OfficeApp.getInstance().getRelatedPath(from.getAbsolutePath()),
							OfficeApp.getInstance().getRelatedPath(to.getAbsolutePath()));
				} else {
					FileUtil.move(from.getAbsolutePath(),
							to.getAbsolutePath());
					FileUtil.move(
							OfficeApp.getInstance().getRelatedPath(from.getAbsolutePath()),
							OfficeApp.getInstance().getRelatedPath(to.getAbsolutePath()));
				}
				// The recent list is only switched to the new file when the copy or move actually
				// produced it.
				if (to.exists()) {
					OfficeApp.getInstance().getRecentList().remove(from);
					OfficeApp.getInstance().getRecentList().add(to);
					OfficeApp.getInstance().notifyFileAdded(to.getAbsolutePath());
					FileListController.this.cancelPendingTasks();
				}
				// Whether or not the transfer worked, upload mode ends and the first tab is shown.
				FileListController.this.liveSpace.storage.setUploadFileInfo(null);
				FileListController.this.documentManager.tabHost.setCurrentTab(0);
			}
		});
		dialog.show();
	}

	/**
	 * 轮询时检查等待中的刷新是否已完成
	 */
	static void checkRefresh(FileListController controller) {
		// Called from PollTask on the Timer thread; if the folder is still loading it only posts
		// to waitHandler and leaves refreshPending set, so the next check tries again.
		if (controller.refreshPending) {
			controller.updateWaitingState();
			if (controller.loading) {
				Message localMessage = Message.obtain();
				controller.waitHandler.sendMessage(localMessage);
			} else {
				controller.refreshPending = false;
				Message localMessage = Message.obtain();
				Bundle localBundle = new Bundle();
				// refreshShow=false tells RefreshHandler the refresh has finished; refreshFolder
				// sends true when it starts.
				localBundle.putBoolean("refreshShow", false);
				localMessage.setData(localBundle);
				controller.refreshHandler
						.sendMessage(localMessage);
				if (controller.showCrossFolder) {
					Iterator<ListItem> localIterator = controller.currentFolder.children
							.iterator();
					while (localIterator.hasNext()) {
						ListItem localc = localIterator
								.next();
						controller.liveSpace.syncFolder(localc.id);
					}
				}
			}
		}
	}
	
	/**
	 * Example: a width of 480 hides the toolbar and clears compactLayout, while 720 shows the
	 * toolbar and sets it.
	 */
	private void updateLayoutForWidth(int paramInt) {
		if (paramInt <= 640) {
			this.toolbar.setVisibility(View.GONE);
			this.compactLayout = false;
			this.adapter.setWidth(paramInt);
		} else {
			this.toolbar.setVisibility(View.VISIBLE);
			this.compactLayout = true;
			this.adapter.setWidth(paramInt);
		}
	}

	/**
	 * Does nothing if a timer is already running, so repeated calls never stack timers; the first
	 * tick runs at once.
	 */
	public final void startPolling() {
		if (this.pollTimer == null) {
			this.pollTimer = new Timer();
			this.pollTimer.schedule(new PollTask(), 0L, this.period);
		}
	}

	public final void stopPolling() {
		if (this.pollTimer != null) {
			this.pollTimer.cancel();
			this.pollTimer = null;
		}
	}

	/**
	 * Clears recorded parents and scroll positions before reopening the root, which records the
	 * root-to-root entry again.
	 */
	public final void reload() {
		this.parentIds.clear();
		this.scrollPositions.clear();
		openFolder(this.rootId);
	}

	/**
	 * In upload mode the up button is hidden at the __KLIVE__ and __HOME__ ids; outside upload
	 * mode it is always visible and the upload button hidden.
	 */
	public final void updateButtons() {
		if (this.liveSpace.storage.isUploadMode()) {
			this.uploadButton.setVisibility(View.VISIBLE);
			if ((this.currentFolderId.equals("__KLIVE__"))
					|| (this.currentFolderId.equals("__HOME__")))
				this.upButton.setVisibility(View.GONE);
			else
				this.upButton.setVisibility(View.VISIBLE);
		} else {
			this.upButton.setVisibility(View.VISIBLE);
			this.uploadButton.setVisibility(View.GONE);
		}
	}

	public final void refreshFolder() {
		// Sets the folder's recorded sync time to the epoch before asking for a sync, then flags
		// the refresh as pending so polling can finish it.
		this.liveSpace.fileStore.getFile(this.currentFolderId).syncTime = new Date(0L);
		this.liveSpace.syncFolder(this.currentFolderId);
		Message localMessage = Message.obtain();
		Bundle localBundle = new Bundle();
		localBundle.putBoolean("refreshShow", true);
		localMessage.setData(localBundle);
		this.refreshHandler.sendMessage(localMessage);
		this.refreshPending = true;
	}

	public final void cancelPendingTasks() {
		this.taskRunner.cancelAll();
	}

	/**
	 * Returns null unless an app folder exists and the item is a FILE. With the check flag set,
	 * the local path is returned only if the file exists and its last-modified time equals the
	 * cloud modified time in milliseconds.
	 */
	public final String getLocalFilePath(CloudFile paramij,
			boolean paramBoolean) {
		String str1 = null;
		if ((this.liveSpace.appDir != null) && (paramij != null)
				&& (paramij.type == ItemType.FILE)) {
			String str = this.liveSpace.fileStore.getLocalPath(paramij);
			if (paramBoolean) {
				File localFile = new File(str);
				if (!localFile.exists())
					return str1;
				if (localFile.lastModified() == paramij.modifiedTime.getTime()) {
					return str;
				}
				String str2 = "Time:" + paramij.modifiedTime.getTime();
				return str1;
			}
			return str;
		}
		return str1;
	}

	public final void registerObserver(DataSetObserver paramDataSetObserver) {
		WeakReference<DataSetObserver> localWeakReference = new WeakReference<DataSetObserver>(
				paramDataSetObserver);
		this.mObservers.add(localWeakReference);
	}

	@Override
	public final void onOrientation(int paramInt) {
		updateLayoutForWidth(this.documentManager.getResources()
				.getDisplayMetrics().widthPixels);
	}

	/**
	 * Matches by display name, not id, across entries, skipping null entries; returns null when no
	 * name matches.
	 */
	public final ListItem findItem(String paramString) {
		Iterator<ListItem> localIterator = this.currentFolder.entries
				.iterator();
		ListItem localc;
		while (localIterator.hasNext()) {
			localc = localIterator.next();
			if ((localc != null) && (localc.name.equals(paramString))) {
				return localc;
			}
		}
		return null;
	}

	/**
	 * A null id is ignored. Loading is started by syncFolder first, then the folder is read; if it
	 * is still loading, refreshPending is set so checkRefresh or setFolderId finishes it,
	 * otherwise the children are sorted at once.
	 */
	public final void openFolder(String paramString) {
		if (paramString != null) {
			this.liveSpace.syncFolder(paramString);
			if (this.rootId.equals(paramString)) {
				// Mapping the root to itself lets navigateUp tell that it is already at the top.
				this.parentIds.put(paramString, paramString);
				this.toolbar.setVisibility(View.GONE);
			} else if (this.compactLayout) {
				this.toolbar.setVisibility(View.VISIBLE);
			}
			this.currentFolder.load(this.liveSpace, paramString, false);
			updateWaitingState();
			if (this.loading)
				this.refreshPending = true;
			else {
				this.currentFolder.sort();
			}
			this.loadingBar.setVisibility(this.loading ? View.VISIBLE : View.GONE);

			this.titleView.setText(this.currentFolder.name);
			int i = 0;
			// Every child is recorded under the folder that was opened, except a child whose id
			// equals that folder's own id, which would otherwise map to itself.
			int j = this.currentFolder.children.size();
			while (true) {
				if (i >= j) {
					// The current id is taken from the loaded item rather than the argument, so it
					// follows whatever load resolved.
					this.currentFolderId = this.currentFolder.id;
					this.adapter.setFolder(this.currentFolder);
					this.adapter.setLoading(this.loading);
					this.listView.setAdapter(this.adapter);

					return;
				}
				ListItem localc = this.currentFolder.children
						.get(i);
				if (!localc.id.equals(paramString))
					this.parentIds.put(localc.id, paramString);
				i++;
			}
		}
	}

	/**
	 * With the flag set, the path opens right away as a document; otherwise the name goes to
	 * openHandler.
	 */
	public final void openFile(String paramString, boolean paramBoolean) {
		if (paramBoolean) {
			OfficeApp.getInstance().setOpenSource("openfrom_storage");
			this.documentManager.openDocument(paramString, true);
			return;
		}
		Message localMessage = Message.obtain();
		Bundle localBundle = new Bundle();
		localBundle.putString("fileName", paramString);
		localMessage.setData(localBundle);
		this.openHandler.sendMessage(localMessage);
	}

	@Override
	public final void onConfigChanged() {
	}

	public void onClick(View paramView) {
		if (this.upButton == paramView) {
			navigateUp();
			updateButtons();
		} else if (this.refreshButton == paramView) {
			refreshFolder();
			if (this.popupMenu != null) {
				this.popupMenu.dismiss();
			}
		} else if (this.moreButton == paramView) {
			// The pressed icon stays until the popup is dismissed, when the listener puts back the
			// normal one.
			this.moreButton.setImageDrawable(new BitmapDrawable(OfficeApp
					.getInstance().skin.getMorePressedBitmap()));

			// popupContent is reused for each new popup, so it must be detached from its previous
			// parent first.
			ViewGroup localParent = (ViewGroup) this.popupContent
					.getParent();
			if (localParent != null) {
				localParent.removeView(this.popupContent);
			}

			DropDownPopup localad = new DropDownPopup(this.moreButton,
					this.popupContent);
			localad.showPopup(true);
			localad.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public final void onDismiss() {
					FileListController.this.moreButton
							.setImageDrawable(OfficeApp.getInstance().skin.getMoreDrawable());
				}
			});
			this.popupMenu = localad;
		} else if (this.logoutButton == paramView) {
			if (this.liveSpace.account.isLoggedIn()) {
				this.liveSpace.logout();
			}
			if (this.popupMenu != null)
				this.popupMenu.dismiss();
		} else if (this.homeButton == paramView) {
			this.liveSpace.storage.setUploadFileInfo(null);
			this.documentManager.setCurrentTab(0);
		} else {
			// Upload only works in upload mode. The target path is app folder, store folder name,
			// then each folder name from top to current, then the source file name.
			if ((this.uploadButton == paramView)
					&& (this.liveSpace.storage.isUploadMode())) {
				// 获得文件对象。需要保存的文件
				final File from = new File(this.liveSpace.storage.getUploadFilePath());

				StringBuilder localStringBuilder = new StringBuilder(OfficeApp
						.getInstance().appDir);
				// 添加文件路径尾巴
				localStringBuilder.append(this.documentManager.storage.liveSpaceFiles.fileStore.folderName);
				// 添加系统分隔符
				localStringBuilder.append(File.separator);
				// 目标文件夹Id
				String folderId = this.currentFolderId;
				// 使用list集合保存各级文件夹的id
				ArrayList<String> names = new ArrayList<String>();
				// 将id添加到list集合中去
				names.add(folderId);
				// 沿父id向上遍历到rootId，得到文件的相对路径
				while ((folderId = this.parentIds.get(folderId)) != null
						&& !folderId.equals(this.rootId)) {
					// Example: current folder c with parentIds c→b and b→rootId gives names [c,
					// b]; the reverse loop appends b then c. The current folder is always
					// included, even when it is the root.
					names.add(folderId);
				}
				// 将集合中的id转换成相应的文件名并追加
				for (int i = names.size() - 1; i >= 0; i--) {
					CloudFile file = this.liveSpace.fileStore
							.getFile(names.get(i));

					localStringBuilder.append(file.name);
					localStringBuilder.append(File.separator);
				}
				// 追加文件名
				localStringBuilder.append(from.getName());
				
				// 创建目标路径
				final File to = new File(localStringBuilder.toString());
				// 查找同名项
				ListItem localc = findItem(to.getName());
				// If the current folder already lists an item with that name, the user must
				// confirm before moveWithConfirm replaces it.
				if (localc == null) {
					// 没有同名项，直接移动到目标文件
					moveWithConfirm(from, to);
				} else {
					String msg = TextFormatter.format(this.documentManager.getString(R.string.storage_overwrite_in_cloud), to.getName());

					new MessageDialog(this.documentManager,
							MessageDialog.Type.info)
							.setTitle(R.string.public_rename)
							.setMessage(msg)
							.setNegativeButton(this.documentManager.getString(R.string.public_cancel),
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
								}
							})
							.setPositiveButton(this.documentManager.getString(R.string.public_ok),
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
									FileListController.this.moveWithConfirm(
											from, to);
								}
							})
							.show();
				}
			}
		}
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// A folder row opens in place; any other row is treated as a file to open or download.
		ListItem localc = this.currentFolder.getItem(paramInt);
		String str;
		if (localc.type == ItemType.FOLDER) {
			openFolder(localc.id);
			updateButtons();
		} else {
			// Earlier tasks are cancelled before the new file is handled.
			this.taskRunner.cancelAll();
			str = localc.id;
			if ((str == null) || (str.length() == 0)) {
				return;
			}
			this.selectedFileId = str;
			if (this.liveSpace.appDir == null) {
				Toast.makeText(this.documentManager,
						this.documentManager.getString(R.string.public_error),
						1).show();
				return;
			}
			CloudFile localij = this.liveSpace.fileStore
					.getFile(str);
			String str2 = getLocalFilePath(localij, true);
			// The local copy is reused only if its time check passes and its digest equals the
			// cloud checksum; otherwise it is downloaded.
			if ((str2 == null) || (str2.length() == 0)
					|| (!FileDigest.digest(str2).equals(localij.checksum))) {
				// The download is refused when free space is smaller than the file size, for
				// example 5 MB free for an 8 MB file.
				if (OfficeApp.getFreeSpace() < localij.size) {
					Toast.makeText(
							this.documentManager,
							this.documentManager
									.getString(R.string.public_experimentdevice_nofree),
							Toast.LENGTH_LONG).show();
					return;
				}
				this.fileOpener.download(str);
			} else {
				this.fileOpener.markOpened(localij);
				openFile(str2, true);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当滚动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // The syncer's scrolling flag stays set during touch scrolling and flinging and is
            // cleared only when the list is idle.
            liveSpace.syncer.scrolling = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            liveSpace.syncer.scrolling = false;
            System.gc();
        }
    }

	/**
	 * Reloads the current folder with the flag set. A result that is WaitingForWeb, DELETED or
	 * FILE only marks loading; any other result ends the pending refresh and updates the list.
	 */
	public void setFolderId(boolean paramBoolean) {
		ListItem localc = this.currentFolder.load(this.liveSpace, this.currentFolderId,
				true);
		if ((ItemType.WaitingForWeb != localc.type)
				&& (ItemType.DELETED != localc.type)
				&& (ItemType.FILE != localc.type)) {
			ArrayList<WeakReference<DataSetObserver>> localArrayList = this.mObservers;
			// 通知观察者，已被回收的引用从列表中移除
			for (int i = localArrayList.size() - 1; i >= 0; i--) {
				DataSetObserver localDataSetObserver = localArrayList
						.get(i).get();
				if (localDataSetObserver != null)
					localDataSetObserver.onChanged();
				else
					localArrayList.remove(i);
			}
			this.loading = false;
			this.refreshPending = false;
			// Child folders are synced only when the caller asks for it and cross-folder mode is
			// on.
			if ((paramBoolean) && (this.showCrossFolder)) {
				Iterator<ListItem> localIterator = this.currentFolder.children
						.iterator();
				while (localIterator.hasNext()) {
					ListItem localc2 = localIterator
							.next();
					this.liveSpace.syncFolder(localc2.id);
				}
			}
			int j = 0;
			int k = this.currentFolder.children.size();
			while (true) {
				if (j >= k) {
					// 0 is View.VISIBLE, so the bar is hidden only if it is showing.
					if (this.loadingBar.getVisibility() == 0)
						this.loadingBar.setVisibility(View.GONE);
					if (this.currentFolder.getCount() == 0)
						this.emptyView.setVisibility(View.VISIBLE);
					else
						this.emptyView.setVisibility(View.GONE);
					return;
				}
				ListItem localc1 = this.currentFolder.children
						.get(j);
				this.parentIds.put(localc1.id, this.currentFolder.id);
				j++;
			}
		} else {
			this.loading = true;
		}
	}

	public void setUpdatePeriod(long paramLong) {
		this.period = paramLong;
	}

	/**
	 * 导航向上
	 * 每次向上的时候都从同步上我们当前的文件id，前一个就是我们需要加载的文件夹id
	 */
	public final void navigateUp() {
		if (this.currentFolderId != null) {
			//获得前一个文件夹地址id
			String str = (String) this.parentIds.get(this.currentFolderId);
			//判断是否处于上传模式
			if (!this.liveSpace.storage.isUploadMode()) {
				//判断是否是根目录
				if ((this.rootId.equals(str))
						&& (this.currentFolderId.equals(this.rootId)))
					this.liveSpace.storage.show();
			} else {
				// In upload mode, going up from __HOME__ leaves upload mode and returns to the
				// first tab without posting a locate message.
				if (this.currentFolderId.equals("__HOME__")) {//到达首页
					//清除上传文件信息并返回首页
					this.liveSpace.storage.setUploadFileInfo(null);
					this.documentManager.setCurrentTab(0);
					return;
				}
			}
			//发送消息 
			Message localMessage = Message.obtain();
			Bundle localBundle = new Bundle();
			//传递当前文件夹id
			localBundle.putString("locatefolderid", this.currentFolderId);
			localMessage.setData(localBundle);
			//父文件夹存在的情况下
			if (str != null) {
				//父文件夹是根目录
				if (this.rootId.equals(str)) {
					// The toolbar is hidden at the root and shown again elsewhere only in the wide
					// layout.
					this.toolbar.setVisibility(View.GONE);
				} else if (this.compactLayout) {
					this.toolbar.setVisibility(View.VISIBLE);
				}
				//加载父文件夹
				this.currentFolder.load(this.liveSpace, str, true);
				//设置标题为现在的文件夹名称
				this.titleView.setText(this.currentFolder.name);
				//不显示加载图标
				this.loadingBar.setVisibility(View.GONE);
				//设置当前文件夹Id
				this.currentFolderId = this.currentFolder.id;
				//适配
				this.adapter.setFolder(this.currentFolder);
				this.listView.setAdapter(this.adapter);
				//文件夹为空
				if (this.currentFolder.getCount() == 0)
					this.emptyView.setVisibility(View.VISIBLE);
				else
					this.emptyView.setVisibility(View.GONE);
			}
			this.locateHandler.sendMessage(localMessage);
			updateButtons();
		}
	}

	/**
	 * Runs on the Timer thread; ticks count only while the account is logged in, and the shared
	 * counter resets after each check.
	 */
	private final class PollTask extends TimerTask{
		private FileListController owner;

		PollTask(){
			this.owner = FileListController.this;
		}

		public final void run() {
			
			if (this.owner.liveSpace.account.isLoggedIn()) {
				FileListController.pollCount++;
				if (FileListController.pollCount >= 20) {
					FileListController.checkRefresh(this.owner);
					FileListController.pollCount = 0;
				}
			}
		}
	}
}
