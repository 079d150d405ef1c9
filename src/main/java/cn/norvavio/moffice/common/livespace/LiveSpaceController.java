/*
 * Hosts the LiveSpace file list screen: it inflates the list layout, places a
 * LiveSpaceFileListView in it and sends the parent-folder, logout, home and upload buttons to
 * onClick. Tapping a folder enters it and updates the buttons; tapping a file goes through
 * openFile, which opens a matching or locally newer copy, or else starts a download when space
 * allows. Uploading copies or moves a file after confirmation dialogs, then updates the
 * recent-file list and refreshes. The list view, the LiveSpaceFiles object and the refresh and
 * download controllers are shared by all these paths; the constructors build the views, then the
 * controllers.
 */
package cn.norvavio.moffice.common.livespace;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.CheckDialog;
import cn.norvavio.moffice.common.beans.CustomFileListView;
import cn.norvavio.moffice.common.beans.DialogBuilder;

import java.io.File;

import unnamed.DownloadController;
import unnamed.FileHashUtils;
import unnamed.FileListItem;
import unnamed.FileType;
import unnamed.FileUtils;
import unnamed.LiveSpaceFileInfo;
import unnamed.RefreshController;
import unnamed.StringUtils;

public class LiveSpaceController extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener {
	public ActivityController activity;
	public LiveSpaceFiles files;

	private ViewGroup rootView;

	LiveSpaceFileListView fileListView;
	TextView folderTitle;

	private ImageButton parentFolderButton;
	private ImageButton logoutButton;
	private ImageButton uploadButton;
	private ImageButton homeButton;

	private View.OnClickListener uploadClickListener;

	private RefreshController refreshController;
	private DownloadController downloadController;

	/**
	 * Both constructors take the activity from files; the second reuses a given list view, to
	 * which initViews then attaches no click or folder-load listeners.
	 */
	public LiveSpaceController(LiveSpaceFiles files) {
		super(files.activityController);

		this.activity = files.activityController;
		this.files = files;

		initViews();
		initControllers();
	}

	public LiveSpaceController(LiveSpaceFiles files,
			LiveSpaceFileListView fileListView) {
		super(files.activityController);

		this.activity = files.activityController;
		this.files = files;
		this.fileListView = fileListView;

		initViews();
		initControllers();
	}

	/**
	 * A Handler made without a Looper binds to the thread constructing this view, so messages
	 * posted by dispatchFileReady reach onFileReady on that thread.
	 */
	Handler fileNameHandler = new Handler() {
		public void handleMessage(Message msg) {
			String fileName = msg.getData().getString("fileName");
			onFileReady(fileName);
		}
	};
	
	/**
	 * Used for both dialog buttons: the first logs out only when a session exists, the second
	 * dismisses; any other button is ignored.
	 */
	private DialogInterface.OnClickListener logoutDialogListener = 
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON1) {
				if (files.isLoggedIn()) {
					files.logout();
					return;
				}
			} else if (which == DialogInterface.BUTTON2) {
				dialog.dismiss();
			}
		}
	};
	

	private void initViews() {
		// Clears earlier children so a repeated call does not stack a second root layout.
		removeAllViews();

		rootView = (ViewGroup) LayoutInflater.from(activity).inflate(
				R.layout.documents_livespace_filelist, null);
		
		ViewGroup listViewGroup = (ViewGroup)rootView.findViewById(R.id.filelist_group);
		// fileClickListener is a field initializer, so it is already set when the constructor
		// calls this method.
		if (fileListView == null) {
			fileListView = new LiveSpaceFileListView(files);
			fileListView.setOnFileItemClickListener(fileClickListener);
			// Each loaded folder updates the title and applies the filter types again, if files
			// has any.
			fileListView.setOnFolderLoadCallback(new LiveSpaceFileListView.FolderLoadCallback() {
				@Override
				public void onFolderLoaded(CustomFileListView.FileEntry folder) {
					folderTitle.setText(folder.getName());
					if (files != null && files.getFilterTypes() != null)
						fileListView.setFilterTypes(files.getFilterTypes());
				}
			});
		}
		
		listViewGroup.addView(fileListView);
		addView(rootView);

		// getLayoutParams is non-null here only because addView gave rootView default params, so
		// these lines must follow addView; the same object then becomes this layout's params too.
		ViewGroup.LayoutParams lp = rootView.getLayoutParams();
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.FILL_PARENT;
		setLayoutParams(lp);

		folderTitle = (TextView) rootView.findViewById(R.id.list_folder);
		parentFolderButton = (ImageButton) rootView.findViewById(R.id.list_parentfolder);
		logoutButton = (ImageButton) rootView.findViewById(R.id.livespace_logout);
		uploadButton = (ImageButton) rootView.findViewById(R.id.upload_file_btn);
		homeButton = (ImageButton) rootView.findViewById(R.id.back_home);

		// All four buttons share onClick, which tells them apart by identity.
		logoutButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		parentFolderButton.setOnClickListener(this);
	}

	private void initControllers() {
		downloadController = new DownloadController(this);
		refreshController = new RefreshController(this);
	}

	// 确认后拷贝文件
	private void showUploadConfirm(final File admob,final File source) {
		final CheckDialog uploadConfirm = new CheckDialog(activity,
				activity.getString(R.string.sendLiveSpaceCaption),
				activity.getString(R.string.sendLiveSpaceChoice));

		// The dialog's check box decides the mode: checked moves the file, unchecked copies it;
		// the first argument is passed on as the source.
		uploadConfirm.setPositiveButtonListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				copyFile(admob,source, uploadConfirm.isChecked());
			}
		});

		uploadConfirm.show();
	}

	final void copyFile(File sourceFile, File destFile, boolean move) {
		// The finally block runs even when the source is missing or a file operation throws, so
		// the upload path is cleared and the history tab shown in every case.
		try {
			if (sourceFile != null && sourceFile.exists()) {
				// 删除已有目标文件,创建父目录后将sourceFile拷贝或移动到此处
				FileUtils.deleteFile(destFile.getAbsolutePath());
				destFile.getParentFile().mkdirs();

				if (move) {
					FileUtils.moveFile(sourceFile.getAbsolutePath(),
							destFile.getAbsolutePath());
					// The related file for each path is moved along with the main file so the two
					// stay paired; copying below does the same.
					FileUtils.moveFile(OfficeApp.getInstance().getRelatedFilePath(
							sourceFile.getAbsolutePath()), OfficeApp.getInstance()
							.getRelatedFilePath(destFile.getAbsolutePath()));
					// a moved file keeps its own date; dated now, the refresh sends it even over a newer one
					destFile.setLastModified(System.currentTimeMillis());
				} else {
					FileUtils.copyFile(sourceFile.getAbsolutePath(),
							destFile.getAbsolutePath());
					FileUtils.copyFile(OfficeApp.getInstance().getRelatedFilePath(
							sourceFile.getAbsolutePath()), OfficeApp.getInstance()
							.getRelatedFilePath(destFile.getAbsolutePath()));
				}

				// Only a destination that now exists is recorded: the recent list swaps the source
				// path for it before the refresh.
				if (destFile.exists()) { // copy/move成功
					OfficeApp.getInstance()
							.removeRecentFile(sourceFile.getAbsolutePath(), false);
					OfficeApp.getInstance().addRecentFile(destFile.getAbsolutePath(), false);
					OfficeApp.getInstance().refreshFile(destFile.getAbsolutePath());
					refreshController.refresh();
				}
			}
		} finally { // 上传（拷贝）完成，跳转到最近页面，并清空此路径
			files.setUploadFilePath(null);
			if (files.tabHost != null) {
				files.tabHost.setCurrentTabByTag("TAB_HISTORY");
			}
		}
	}
	
	private void onFileReady(String fileName) {
		if (files.tabHost != null) {
			files.tabHost.openDocument(fileName);
		}
	}
	
	public final String getLocalPath(LiveSpaceFileInfo finfo, boolean validate) {
		String localPath = null;
		// Only file entries get a path; with no server root, a null entry or a folder the result
		// is null.
		if (files.serverRoot != null && finfo != null && finfo.type == FileType.FILE) {
			localPath = files.serverApi.getLocalFilePath(finfo);
			// Without validation the mapped path is returned even if nothing is stored there.
			if (!validate) {
				return localPath;
			}

			// 判断本地文件是否存在以及修改时间是否相同
			File localFile = new File(localPath);
			
			
			if (!localFile.exists()) {
				return null;
			}
			
			// Times must match to the millisecond: a server time of 1000 with a local time of 1500
			// gives null.
			if (localFile.lastModified() != finfo.modifiedDate.getTime()) {
				String serverTime = "Time:" + finfo.modifiedDate.getTime();
				return null;
			}
		}
		return localPath;
	}

	/**
	 * Unlike copyFile, this leaves the current tab unchanged.
	 */
	public final void finishUpload(String destFile) {
		OfficeApp.getInstance().refreshFile(destFile);
		refreshController.refresh();
		files.setUploadFilePath(null);
	}

	public final FileListItem findFileItem(String path) {
		return fileListView.findFile(path);
	}

	/**
	 * A null or empty path is ignored. A local copy is opened only if it passes getLocalPath and
	 * its hash matches the server's, or if it was changed here after it was fetched (newer than the
	 * server's time: the refresh sends it). Otherwise, a download starts unless free space is below
	 * the file size.
	 */
	public final void openFile(String file) {
		
		if (file == null || file.length() == 0) {
			return;
		}

		// Checked before any server lookup; without a server root, a message is shown and nothing
		// is opened.
		if (files.serverRoot == null) {
			Toast.makeText(activity, activity.getString(R.string.listView_canNotFindDownloadMessage2), Toast.LENGTH_LONG).show();
			return;
		}

		LiveSpaceFileInfo fileInfo = files.serverApi.getFileInfo(file);
		String localPath = getLocalPath(fileInfo, true);
		// 本地已有完整文件时直接打开，否则检查剩余空间后下载
		if (localPath != null && localPath.length() != 0 && FileHashUtils.getFileHash(localPath).equals(fileInfo.hash)) {
			
            // Only a local copy whose hash matches the server's is marked as downloaded; the
            // newer-local branch below is not.
            downloadController.markDownloaded(fileInfo);
			dispatchFileReady(localPath, true);
		} else if (new File(getLocalPath(fileInfo, false)).lastModified() > fileInfo.modifiedDate.getTime()) {
			dispatchFileReady(getLocalPath(fileInfo, false), true); // a download would write over the changes
		} else if (OfficeApp.getFreeSpace() < fileInfo.size) {
			Toast.makeText(activity, activity.getString(R.string.listView_canNotFindDownloadMessage8), Toast.LENGTH_LONG).show();
		} else {
			downloadController.download(file);
		}
	}

	/**
	 * true calls onFileReady at once on the calling thread; false posts the name through
	 * fileNameHandler so it runs on that handler's thread.
	 */
	public final void dispatchFileReady(String fileName, boolean forceActivateSubTask) {
		if (forceActivateSubTask) {
			onFileReady(fileName);
		} else {
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putString("fileName", fileName);
			msg.setData(bundle);
			fileNameHandler.sendMessage(msg);
		}
	}

	public final void updateButtons() {
		// In storage mode the two root folder ids hide the parent button; other modes always show
		// it together with logout and hide upload.
		if (LiveSpaceFiles.isStorageMode()) {
			logoutButton.setVisibility(View.GONE);
			uploadButton.setVisibility(View.VISIBLE);
			
			if (fileListView.getCurrentFolderId().equals("__KLIVE__") || fileListView.getCurrentFolderId().equals("__HOME__")) {
				parentFolderButton.setVisibility(View.GONE);
			} else {
				parentFolderButton.setVisibility(View.VISIBLE);
			}			
		} else {
			parentFolderButton.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.VISIBLE);
			uploadButton.setVisibility(View.GONE);
		}
	}

	/**
	 * This getter and the methods below up to getCurrentFolderId only forward to fileListView, so
	 * some names differ from the call they make.
	 */
	public final String getCurrentFolderPath() {
		return fileListView.getFolderPath();
	}

	public final void reloadList() {
		fileListView.invalidateCurrentFolder();
	}
	
	public final void refreshFileState() {
		refreshController.refresh();
	}

	public final void goToParentFolder() {
		fileListView.goUp();
	}
	
	public final void sortFiles() {
		fileListView.resetNavigation();
	}

	public final void closeFolder() {
		fileListView.startRefreshTimer();
	}

	public final void goToHome() {
		fileListView.stopRefreshTimer();	
	}
	
	public final void refreshView() {
		fileListView.openHome();
	}

	public final void resetFilter() {
		fileListView.openRoot();
	}

	public final String getCurrentFolderId() {
		return fileListView.getCurrentFolderId();
	}

	/**
	 * Entries that are not LiveSpaceFileListView.FileItem are ignored.
	 */
	CustomFileListView.OnFileItemClickListener fileClickListener = new CustomFileListView.OnFileItemClickListener() {
				@Override
				public void onFileItemClick(CustomFileListView listView, CustomFileListView.FileEntry file, int position) {
					if (file instanceof LiveSpaceFileListView.FileItem) {
						FileListItem item = ((LiveSpaceFileListView.FileItem) file).folder;
						if (item.isFolder()) {
							// updateButtons follows entering because the parent button's
							// visibility depends on the new current folder id.
							fileListView.enterFolder(item.path, true);
							updateButtons();
						} else {
							// A file tap refreshes state before openFile decides between the local
							// copy and a download.
							refreshController.refresh();
							openFile(item.path);
						}
					}
				}
			};

	@Override
	public void onClick(View v) {
		if (parentFolderButton == v) {
			fileListView.goUp();
		} else if (logoutButton == v) {

			
            // The same listener handles both buttons, so logging out happens only through the
            // positive button.
            new DialogBuilder(activity, DialogBuilder.Type.info).setTitleById(R.string.logout)
                    .setMessageById(R.string.logout_message)
                    .setPositiveButton(R.string.ok, logoutDialogListener)
                    .setNegativeButton(R.string.cancel, logoutDialogListener).show();
 
 
			


		} else if (homeButton == v) {
			// Leaves the list the same way copyFile does: clearing the pending upload path and
			// showing the history tab.
			files.setUploadFilePath(null);
			if (files.tabHost != null) {
				files.tabHost.setCurrentTabByTag("TAB_HISTORY");
			}
		} else if (uploadButton == v) {
			// An external upload listener takes precedence; without one, uploading works only in
			// storage mode.
			if (uploadClickListener != null) {
				uploadClickListener.onClick(uploadButton);
			} else if (LiveSpaceFiles.isStorageMode()) {
				final File storageFolder = new File(LiveSpaceFiles.getStorageName());
				final File destinationFile = new File(this.files.getFullPath());
				final String fileName = destinationFile.getName();
				
				// If the list already holds a file with the destination's name, the user is asked
				// to overwrite first; declining does nothing, confirming leads to the same upload
				// confirmation as the no-conflict case.
				if (fileListView.hasFile(fileName)) {
					// 目标已存在时先询问是否覆盖
					final boolean defaultReplace = true;
					String msgTemplate = activity.getString(R.string.fileExist);
					String msg = StringUtils.format(msgTemplate, destinationFile.getName());
			        new DialogBuilder(activity, DialogBuilder.Type.info)
			            .setTitleById(R.string.dialog_title)
			            .setMessage(msg)
			            .setNegativeButton(activity.getString(R.string.negativebutton), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                }
			            }).setPositiveButton(activity.getString(R.string.positivebutton), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                    if (defaultReplace) {
			                        showUploadConfirm(storageFolder, destinationFile);
			                    } else {
			                        copyFile(storageFolder, destinationFile, true);
			                    }
			                }
			            }).show();
				} else {
					showUploadConfirm(storageFolder, destinationFile);
				}
			}
		}
	}

	
    /**
     * Required by the interface; nothing happens per scroll step.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling and touch scroll mark the shared list controller as scrolling; idle clears the
        // flag and requests garbage collection.
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            files.listController.scrolling = true;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            files.listController.scrolling = false;
            System.gc();
            break;
        default:
            break;
        }
    }
    
	/**
	 * Replaces only the reference: the view added to the layout in initViews stays, and the new
	 * one gets no listeners from here.
	 */
	public void setFileListView(LiveSpaceFileListView fileListView) {
		this.fileListView = fileListView;
	}

	/**
	 * When set, this listener replaces the built-in storage-mode upload in onClick.
	 */
	public void setOnUploadButtonClickListener(View.OnClickListener listener) {
		this.uploadClickListener = listener;
	}

}
