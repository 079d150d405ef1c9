/*
 * Builds the file browser page inside DocumentManager: an action bar with filter, folder-category
 * and home buttons over a detail list fed by one shared FileLoader. refreshLists fills the folder
 * and detail adapters from fileLoader.getFolders(). LoadFilesTask runs FileLoader.load off the UI
 * thread, then refreshes both lists and shows or hides the no-files message. ScanFilesTask scans
 * with its own FileLoader and, if FileLoader.isUpdated() reports a change, starts a full load on
 * the UI thread. One popup at a time is kept in the popup field, and neither task starts while an
 * earlier instance of it is unfinished.
 */
package cn.norvavio.moffice.documentmanager.mydocument;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Iterator;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.CustomProgressBar;
import cn.norvavio.moffice.common.beans.AnchoredPopup;
import cn.norvavio.moffice.common.beans.ProgressReporter;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;

import unnamed.DisplayUtil;

public class MyDocumentFiles extends FrameLayout {
	private ImageButton categoryButton;
	private ImageButton settingButton;
	private ImageButton homeButton;
	/**
	 * Field initializers run after super(context), so getContext() is already valid here.
	 */
	private LayoutInflater inflater = LayoutInflater.from(getContext());
	private ListView folderList;
	private View folderView;
	private FolderListAdapter folderAdapter;
	private ListView detailList;
	private FileListAdapter detailAdapter;
	private FileFilterSetting filterSetting;
	
	private View mainView;
	private AnchoredPopup popup;
	private FileLoader fileLoader;
	
	// 当前对象绑定一个Activity作为上下文
	private DocumentManager documentManager;
	private CustomProgressBar progressBar;
	public MyDocumentFiles(DocumentManager context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		documentManager = context;
		// Every activity state change refreshes the lists without rebuilding the folder list.
		context.addStateListener(new ActivityListener());
		folderAdapter = new FolderListAdapter(getContext());
		fileLoader = new FileLoader();
		// Built once and reused for every settings popup, so its snapshot and refreshed flag
		// persist across openings.
		filterSetting = new FileFilterSetting(this);
		mainView = inflater.inflate(R.layout.documents_mydocument, null);
        this.addView(mainView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        progressBar = (CustomProgressBar) mainView.findViewById(R.id.progressBar);
        fileLoader.setProgressBar(progressBar);
        //// 2. 创建文件夹列表
        folderView = inflater.inflate(R.layout.documents_mydocument_folder_list, null);
        folderList = (ListView)folderView.findViewById(R.id.folder_list);
        folderList.setAdapter(folderAdapter);
        //// 3. 创建文件列表
        detailList = (ListView)mainView.findViewById(R.id.files_detail);
		//// 4. 初始化ActionBar的按钮资源
		settingButton = (ImageButton) mainView.findViewById(R.id.file_setting);
		categoryButton = (ImageButton) mainView.findViewById(R.id.folder_category);
		homeButton = (ImageButton) mainView.findViewById(R.id.back_home);
		// 设置侦听器
		if (folderList != null) {
			folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Both lists are filled from fileLoader.getFolders() in the same order, so a
					// folder's position selects the matching row in the detail list.
					detailList.setSelection(position);
					folderAdapter.setSelectedItem(position);
					dismissPopup();
				}
			});
		}
		if (settingButton != null) {
			settingButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					settingButton.setImageDrawable(new BitmapDrawable(getResources(), OfficeApp.getSkin().getSettingPressedBitmap()));
					dismissPopup();
					// A view can have only one parent, and adding one that is still attached to
					// the previous popup throws IllegalStateException, so it is detached first.
					ViewGroup viewGroup = (ViewGroup) filterSetting.getParent();
					if (viewGroup != null) {
						viewGroup.removeView(filterSetting);
					}
					popup = new AnchoredPopup(settingButton, filterSetting);
					popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							settingButton.setImageDrawable(OfficeApp.getSkin().getSettingDrawable());
							// Reloads only if the filter differs from the snapshot and the refresh
							// button did not already load; the snapshot is then updated so a later
							// dismiss with no changes does not reload.
							if (filterSetting.isFilterChanged() && !filterSetting.refreshed) {
								loadFiles(true);
								filterSetting.updateFilterSnapshot();
							}
						}
					});
					// Cleared before showing, so a refresh from an earlier opening does not
					// suppress this one's reload.
					filterSetting.refreshed = false;
					popup.show();
				}
			});
		}
		if (categoryButton != null) {
			categoryButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					categoryButton.setImageDrawable(new BitmapDrawable(getResources(), OfficeApp.getSkin().getCategoryPressedBitmap()));
					ViewGroup viewGroup = (ViewGroup) folderView.getParent();
					if (viewGroup != null) {
						viewGroup.removeView(folderView);
					}
					// Example: a 720 x 1280 portrait screen at density 2 gives TOP_OFFSET 80,
					// width 720 * 0.5 = 360 and height (1280 - 80) * 0.8 = 960. Any other
					// orientation value leaves both at 0.
					int orientation = documentManager.getResources().getConfiguration().orientation;
					int width = 0;
					int height = 0;
					if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
						width = (int) (DisplayUtil.getScreenWidth(documentManager) * 0.3);
						height = (int) ((DisplayUtil.getScreenHeight(documentManager) - TOP_OFFSET) * 0.7);
					} else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
						width = (int) (DisplayUtil.getScreenWidth(documentManager) * 0.5);
						height = (int) ((DisplayUtil.getScreenHeight(documentManager) - TOP_OFFSET) * 0.8);
					}
					int[] size = new int[] {width,height};
					folderView.setLayoutParams(new AbsListView.LayoutParams(size[0], size[1]));
					dismissPopup();
					popup = new AnchoredPopup(categoryButton, folderView);
					popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							categoryButton.setImageDrawable(new BitmapDrawable(getResources(), OfficeApp.getSkin().getCategoryBitmap()));
						}
					});
					popup.show(true);
				}
			});
		}
		if (homeButton != null) {
			homeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					documentManager.showHistoryTab();
				}
			});
		}
		// addView above has already given mainView layout params, so lp is not null here.
		ViewGroup.LayoutParams lp = mainView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.setLayoutParams(lp);
        // Initial fill from whatever the loader holds; this can be empty until a load has run.
        refreshLists(true);
	}
	
	private class ActivityListener implements ActivityController.StateListener {
		@Override
		public void onStateChanged(int position) {
			// 重新刷新界面
			refreshLists(false);
		}
		@Override
		public void onStateChanging(int position) {
			
		}
	}
	
	/** 刷新列表列表项 */
	public final void refreshLists(boolean isRefreshFolderList) {
		// Rebuilds the folder list only on a full refresh.
		if (isRefreshFolderList) {
			folderAdapter.clear();
			Iterator<String> iter = fileLoader.getFolders().iterator();
			while (iter.hasNext()) {
				folderAdapter.add(iter.next());
			}
			if (null != folderList) {
				folderList.setAdapter(folderAdapter);
			}
		}
		// The detail adapter is created on the first call and reused afterwards.
		detailAdapter = (FileListAdapter)detailList.getAdapter();
		if (null == detailAdapter) {
			detailAdapter = new FileListAdapter(this, fileLoader);
			detailList.setAdapter(detailAdapter);
		}
		FileListAdapter.resetState();
		// A state-change refresh (false) keeps existing rows and refills only when the detail list
		// is empty.
		if (isRefreshFolderList || detailAdapter.getCount() == 0) {
			detailAdapter.clear();
			Iterator<String> iter = fileLoader.getFolders().iterator();
			while (iter.hasNext()) {
				detailAdapter.add(iter.next());
			}
		}
	}
	
	private LoadFilesTask loadTask;
	private ScanFilesTask scanTask;
	
	/** 异步加载文件列表 */
	public final void loadFiles(boolean isLoadAllFiles) {
		// 判断当前是否正在加载,只有在加载完成之后才回去进行加载
		if ((isLoadAllFiles || fileLoader.getFileCount() == 0 || FileLoader.isUpdated()) && (null == loadTask || loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
			loadTask = new LoadFilesTask();
			Boolean[] params = new Boolean[1];
			params[0] = Boolean.valueOf(isLoadAllFiles);
			loadTask.execute(params);
		}
	}
	
	/**
	 * Always leaves edit mode, and returns true only when it closed a showing popup.
	 */
	public final boolean handleBack() {
		boolean popupShowing = false;
		detailAdapter.exitEditMode();
        if (popup != null && popup.isShowing()) {
        	popup.dismiss();
        	popupShowing = true;
        }
        return popupShowing;
	}
	
	// 重新加载文件
	public final void reloadFiles() {
		// Forces a full load only if history changed; otherwise loadFiles(false) loads only when
		// the loader is empty or updated.
		loadFiles(HistoryFiles.historyChanged);
	}
	
	// 重新扫描文件
	public final void scanFiles() {
		// Prevents overlapping scans.
		if (null == scanTask || scanTask.getStatus() == AsyncTask.Status.FINISHED) {
			scanTask = new ScanFilesTask();
			scanTask.execute();
		}
	}
	
	public final void refreshAll() {
		refreshLists(true);
	}
	
	public final DocumentManager getDocumentManager() {
		return documentManager;
	}
	
	public final void dismissPopup() {
		if (popup != null && popup.isShowing())
			popup.dismiss();
	}
	
	/**
	 * 40 scaled by screen density, subtracted from the screen height before the folder popup is
	 * sized.
	 */
	private static final float TOP_OFFSET = 40 * OfficeApp.density; 
	private final class LoadFilesTask extends AsyncTask<Boolean, Void, Integer> {
		@Override
		protected Integer doInBackground(Boolean... params) {
			// 1 means files were loaded and 2 means none were found; -1 is never returned.
			int result = -1;
			if (fileLoader.load(params[0])) {
				result = 1;
			} else { // 未加载到文件
				result = 2;
			}
			return Integer.valueOf(result);
		}
		@Override
		protected void onPreExecute() {
			progressBar.show();
		}
		@Override
		protected void onPostExecute(Integer result) {
			// onPostExecute runs on the UI thread, so views can be touched and both lists rebuilt
			// here.
			View nofilesMessage = mainView.findViewById(R.id.nofilemessage);
			// hide the progress bar
			progressBar.dismiss();
			refreshAll();
			if (result.intValue() == 2) {
				nofilesMessage.setVisibility(View.VISIBLE);
			} else {
				nofilesMessage.setVisibility(View.GONE);
			}
		}
	}
	
	public void setOnProgressChangedListener(ProgressReporter.ProgressListener listener) {
		fileLoader.setOnProgressChangedListener(listener);
	}
	
	final class ScanFilesTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Scans with a fresh FileLoader rather than the shared one; the change is reported
			// through the static FileLoader.isUpdated().
			new FileLoader().scan();// 已在后台线程中执行，无需另启动子线程
			// 如果扫描后数据有更新，在UI线程重新加载文件列表
			if (FileLoader.isUpdated()) {
				// AsyncTask.execute has to be called from the UI thread, so the reload is posted
				// there instead of being started from this background method.
				documentManager.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadFiles(true);
					}
				});
			}
			return null;
		}
	}
}
