/*
 * Browses device storage in a file list view: a root list of storage locations leads into
 * directories, and files are opened through the document manager. Clicking a root entry goes
 * through resolveRootPath, which turns the entry's title into a storage path and sets
 * locationType; openDir then lists that directory, and goToParentDir walks back up to the root
 * list. A delete mode swaps the per-row buttons for delete buttons and adds checkboxes with a
 * confirm button, and enterBrowseMode restores the normal buttons. currentDir and locationType are
 * shared by every step and are saved as the last browse path when the view is left.
 */
package cn.norvavio.moffice.documentmanager.sdcard;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.ThemeResources;
import cn.norvavio.moffice.common.beans.AnchoredPopup;
import cn.norvavio.moffice.common.beans.CustomFileListView;
import cn.norvavio.moffice.common.beans.DialogBuilder;
import cn.norvavio.moffice.common.beans.LauncherItem;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;
import cn.norvavio.moffice.documentmanager.sdcard.launcher.SDCardLauncherList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.ConfirmDialogs;
import unnamed.FileUtils;
import unnamed.LocaleSettings;
import unnamed.StarHistoryManager;
import unnamed.StringUtils;

/**
 * Each storage root is kept with a trailing separator, like currentDir, so the root checks in
 * goToParentDir can compare them with equals.
 */
public class SDCardFiles extends LinearLayout implements OfficeApp.StorageListener {
	/**
	 * 当前目录.
	 */
	protected String currentDir;

    /**
     * Chooser shown by resolveRootPath when more than one known file browser is installed.
     */
    public DialogBuilder launcherDialog;
    public DocumentManager documentManager;

    /**
     * Every mode switch reconfigures this one list view in place, and notifyFileList redraws it.
     */
    CustomFileListView fileListView;
    protected ImageButton upDirButton;
    private ImageButton backHomeButton;
    private ImageButton backHomeCloseButton;
    /**
     * Shown only while a non-empty directory is listed in browse mode; it is hidden on the root
     * list and in delete mode.
     */
    private ImageButton fileDeleteButton;
    /**
     * Its visibility is one of the two signals isInDeleteMode reads.
     */
    private Button confirmDeleteButton;
    private ImageButton sortButton;
    protected TextView curDirView;

	/**
	 * 路径类型.
	 */
	private int locationType = -1;

	protected String myDocumentsName;
	protected String sdcardName;
	/**
	 * Set only by loadStorageSettings when an external card is reported, so it stays null
	 * otherwise; resolveRootPath's equals test then never matches it.
	 */
	protected String extSdName;
	protected String usbName;
	protected String phoneName;
	/**
	 * Title of the root entry that starts an external file browser instead of opening a directory.
	 */
	protected String fileManagerName;

	private ViewGroup rootView;

	private LayoutInflater inflater;
	/**
	 * Root of location type 2, or null when no path is reported, in which case its root entry is
	 * left out.
	 */
	private String internalPath;
	/**
	 * Root of location type 4, the USB path, or null when absent.
	 */
	private String externalPath;

	/** 扩展SD卡路径. **/
	private String extSdPath;

	/** 用于根据包名获取启动列表的信息. **/
	private String[] fileBrowserPackages = new String[] {
			"com.lenovo.leos.filebrowser",
			"com.metago.astro",
			"com.estrongs.android.pop",
			"com.adao.android.afm",
			"xcxin.filexpert",
			"com.rhmsoft.fm",
			"com.speedsoftware.rootexplorer",
			"cn.mobgo.filego",
			"lysesoft.andexplorer",
			"com.app.FileManager",
            "com.asus.filemanager",
	};

	/**
	 * 文件排序设置.
	 */
	private FileSortSetting sortSetting;
	/**
	 * Read from settings once, when the view is built; openDir passes it to the list, mapped as
	 * the comment there shows.
	 */
	protected int sortFlag = OfficeApp.getInstance().settings.getSortFlag();
	/**
	 * Created lazily on the first sort click and then reused.
	 */
	protected AnchoredPopup sortPopup;

	public SDCardFiles(DocumentManager context) {
		super(context);
		documentManager = context;
		inflater = LayoutInflater.from(documentManager);
		// Inflated with no parent, so the layout params read next come from the layout's own root
		// element.
		rootView = (ViewGroup) inflater.inflate(R.layout.documents_sdcardfiles
				, null);
		this.addView(rootView);
		ViewGroup.LayoutParams params = rootView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		this.setLayoutParams(params);

        // Must run before the saved path is matched against the storage roots below and before the
        // root list is built.
        loadStorageSettings();

		OfficeApp.getInstance().addStorageListener(this);

		myDocumentsName = context.getString(R.string.myDocumentsRootName);
		sdcardName = context.getString(R.string.sdcard);

		usbName = context.getString(R.string.usb);
		phoneName = context.getString(R.string.phone);
		fileManagerName = context.getString(R.string.filemanager);

		upDirButton = (ImageButton)rootView.findViewById(R.id.up_dir);
		upDirButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The up button also leaves delete mode, so one tap there never moves to the
				// parent directory.
				if (isInDeleteMode()) {
					enterBrowseMode();
				} else {
					goToParentDir();
				}
			}
		});
		backHomeButton = (ImageButton)rootView.findViewById(R.id.back_home);
		backHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				documentManager.showHistoryTab();
				// Saved so that the next SDCardFiles built reopens this directory.
				saveCurrentDir(currentDir);
			}
		});
		backHomeCloseButton = (ImageButton)rootView.findViewById(R.id.back_home_close);
		backHomeCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				documentManager.showHistoryTab();
				saveCurrentDir(currentDir);
			}
		});
		fileDeleteButton = (ImageButton)rootView.findViewById(R.id.file_delete);
		fileDeleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The helper is static and takes this view, so both anonymous listeners and the
				// class reach the same fields.
				enterDeleteMode(SDCardFiles.this);
			}
		});
		confirmDeleteButton = (Button)rootView.findViewById(R.id.btn_delete);
		confirmDeleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Set<CustomFileListView.FileEntry> selectedItems = fileListView.getCheckedItems();
				if (selectedItems.size() > 0) {
					String tips = getContext().getString(R.string.confirm_delete_file);
					ConfirmDialogs.Callback callback = new ConfirmDialogs.Callback() {

						@Override
						public void onResult(boolean isConfirmed) {
							if (!isConfirmed) {
								return;
							}

                            // The checked set is read again after the user confirms, because the
                            // dialog only returns a yes or no.
                            final Set<CustomFileListView.FileEntry> selectedItems = fileListView.getCheckedItems();
							if (selectedItems.size() > 0) {
								boolean isAllDeleted = true;

								for (final CustomFileListView.FileEntry obj: selectedItems) {
									// Each item is deleted even after one fails; deleteItem
									// removes each success from the list, so a partial failure
									// still drops those rows.
									boolean success = deleteItem(SDCardFiles.this, obj);
									if (!success) {
										isAllDeleted = false;
									}
								}

								// Selection is cleared only when every item went; otherwise the
								// checks stay and a single toast reports the failure.
								if (isAllDeleted) {
									exitSelectionMode();
								} else {
									showCannotDeleteToast(SDCardFiles.this);
								}
							}
						}
					};
					ConfirmDialogs.create(getContext(), tips, callback)
							.show();
				}
			}
		});

		sortSetting = new FileSortSetting(this);
		sortButton = (ImageButton)rootView.findViewById(R.id.file_sort);
		sortButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pressed image stays until the popup closes, when the dismiss listener
				// restores the normal drawable.
				sortButton.setImageDrawable(new BitmapDrawable(getResources(),
						OfficeApp.getSkin().getSortButtonPressedBitmap()));
				if (null != sortPopup && sortPopup.isShowing()) {
					sortPopup.dismiss();
				}

				if (sortPopup == null) {
					sortPopup = new AnchoredPopup(sortButton, sortSetting);
					sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							sortButton.setImageDrawable(OfficeApp.getSkin()
									.getSortButtonDrawable());
							// The list is rebuilt and the flag saved only if the popup's choice
							// differs from the one it started with.
							if (sortSetting.hasSortChanged()) {
								sortSetting.saveSortFlag();
								refreshList();
							}
						}
					});
				}
				sortPopup.showPopup(true);
			}
		});

		fileListView = (CustomFileListView)rootView.findViewById(R.id.filelist);
		// The open-file row buttons are installed before the first listing is shown.
		setFileItemButtons();

		fileListView.setOnItemFlingListener(new CustomFileListView.OnItemFlingListener() {
            @Override
            public void onItemFling(final CustomFileListView.FileEntry obj) {
                // A fling turns the list into single-item mode: checkboxes off, and the row button
                // shown only on the flung entry, which is checked.
                confirmDeleteButton.setVisibility(View.GONE);
                fileListView.setFileItemCheckBoxEnabled(false);
                fileListView.setFileItemButtonEnabled(true);
                // Every row's button is switched off first, so exactly one row, the flung one,
                // ends with its button enabled.
                for (final CustomFileListView.FileEntry entry: fileListView.getCurrentListing().listFiles()) {
                    fileListView.setFileItemButtonEnabled(entry, false);
                }

                fileListView.setFileItemButtonEnabled(obj, true);
                fileListView.setFileItemChecked(obj, true);

                notifyFileList();
            }
        });

		fileListView.setOnItemSingleTapListener(new CustomFileListView.OnItemSingleTapListener() {
			@Override
			public void onSingleTap() {
				// In delete mode a tap clears what a fling on a row chose (not the tap ending that fling).
				if (!fileListView.isFlingActive() && isInDeleteMode()) {
					exitSelectionMode();
					notifyFileList();
				}
			}
		});

		// The document manager is handed the same list view that this class configures.
		documentManager.attachFileListView(fileListView);

		fileListView.setOnFileItemClickListener(fileItemClickListener);


		curDirView = (TextView)rootView.findViewById(R.id.cur_dir);

		String initPath = OfficeApp.getInstance().getLastBrowsePath();
		this.locationType = -1;	//设置LocationType
		if (null != initPath) {
			// The prefixes were added by saveCurrentDir for types 0 and 1, whose paths can't be
			// told apart by a storage root; "root_" is 5 characters and "mydoc_" 6. Example:
			// "mydoc_/x/Docs/" yields type 1 and the path "/x/Docs/".
			if (initPath.startsWith("root_")) {
				this.locationType = 0;
				initPath = initPath.substring(5);
			} else if (initPath.startsWith("mydoc_")) {
				this.locationType = 1;
				initPath = initPath.substring(6);
			} else if (null != extSdPath && initPath.startsWith(extSdPath)) {
				this.locationType = 3;
			} else if (null != internalPath && initPath.startsWith(internalPath)) {
				this.locationType = 2;
			} else if (null != externalPath && initPath.startsWith(externalPath)) {
				this.locationType = 4;
			}

			final File tmpFile = new File(initPath);
			// A saved path that no longer exists falls back to null, which opens the root list.
			if (!tmpFile.exists()) {
				initPath = null;
			}
		} else {
            initPath = null;
        }

		openDir(initPath, false, false);
	}

    /**
     * 设置FileItemButton的显示.
     * @param value
     */
    private void updateItemButtons(final CustomFileListView.FileListing value) {
        // A listing may return null, and then no buttons change.
        final CustomFileListView.FileEntry[] entries = value.listFiles();
        if (entries == null) {
            return;
        }
        for (final CustomFileListView.FileEntry  entry: entries) {
            // Directories get no row button; only files keep the open (or delete) button.
            if (entry.isDirectory()) {
                fileListView.setFileItemButtonEnabled(entry, false);
            } else {
                fileListView.setFileItemButtonEnabled(entry, true);
            }
        }
    }

    private void openDir(final String dir, final boolean inclAnim,
                         final boolean flipRight) {
        // A null directory always means the root list, which is how currentDir is cleared when
        // leaving a storage root.
        if (null == dir) {
            showRootList(inclAnim, flipRight);
        } else {
            upDirButton.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.VISIBLE);
            backHomeButton.setVisibility(View.GONE);
            fileDeleteButton.setVisibility(View.VISIBLE);

            File fileInit = new File(dir);
            // A file path opens its parent directory instead.
            if (fileInit.isDirectory()) {
                currentDir = fileInit.getPath();
            } else {
                currentDir = fileInit.getParentFile().getPath();
            }
            // The trailing separator is needed for the equals checks in goToParentDir against the
            // storage roots, which loadStorageSettings also ends with a separator.
            if (!currentDir.endsWith(File.separator)) {
                currentDir += File.separator;
            }
            // 只显示当前目录名
            String dirName = currentDir;
            // Only the last name is shown: "/mnt/sdcard/Docs/" loses its trailing slash, becoming
            // "/mnt/sdcard/Docs", and then keeps "Docs"; the filesystem root "/" is shown as is.
            if (!"/".equals(dirName)) {
                if (dirName.charAt(dirName.length() - 1) == '/') {
                    dirName = dirName.substring(0, dirName.length() - 1);
                }
                dirName = dirName.substring(dirName.lastIndexOf('/') + 1);
            }
            curDirView.setText(dirName);

            CustomFileListView.FileListing listing = new CustomFileListView.FileListing (
                    dir);
            fileListView.setSortFlag(sortFlag == 1 ? 2 : sortFlag); // by time (1 here) is the list's 2; its 1 sorts by size
            fileListView.setFileItemDateVisibility(true);
            fileListView.setFileItemSizeVisibility(true);
            fileListView.setFileItemButtonEnabled(true);
            final CustomFileListView.FileEntry[] items = listing.listFiles();
            final boolean hasItem = items != null && items.length != 0;
            // An empty or unreadable directory hides the delete button, since there is nothing to
            // select.
            if (hasItem) {
                fileDeleteButton.setVisibility(View.VISIBLE);
                updateItemButtons(listing);
            } else {
                fileDeleteButton.setVisibility(View.GONE);
            }
            // Going down into a directory flips right; going up or back flips left.
            if (inclAnim) {
                if (flipRight) {
                    fileListView.showListingFlipRight(listing);
                } else {
                    fileListView.showListingFlipLeft(listing);
                }
            } else {
                fileListView.showListing(listing);
            }
        }
	}

    /**
     * 删除文件或目录，成功后从列表中移除.
     * @param files
     * @param clickObj
     * @return 是否删除成功
     */
    private static boolean deleteItem(final SDCardFiles files,
                                      final CustomFileListView.FileEntry clickObj) {
        final String itemPath = clickObj.getPath();
        final File file = new File(itemPath);
        boolean success = false;
        // Directories are removed recursively; only plain files also lose their recent-file entry
        // and their star.
        if (file.isDirectory()) {
            success = FileUtils.deleteDirectory(itemPath);
        } else {
            OfficeApp.getInstance().removeRecentFile(itemPath, false);
            success = FileUtils.deleteFile(itemPath);
            StarHistoryManager starManager = StarHistoryManager
                    .getInstance(files.documentManager);
            if (starManager.isStarred(file)) {
                starManager.removeStar(file);
            }
        }
        if (success) {
            files.fileListView.removeFileItem(clickObj);
            HistoryFiles.historyChanged = true; // All documents loads again, as after a delete in the recent tab
        }
        return success;
    }

    /**
     * A null currentDir (root list) is saved as null, which the constructor turns back into the
     * root list.
     */
    private void saveCurrentDir(final String curDir) {
        String tmp = curDir;
        if (null != tmp) {
            if (this.locationType == 0) {
                tmp = "root_" + tmp;
            } else if (this.locationType == 1) {
                tmp = "mydoc_" + tmp;
            }
        }
        OfficeApp.getInstance().setLastBrowsePath(tmp);
    }

    /**
     * 根据HOME解析路径，并获取当前位置类型.
     * 
     * @param path
     *            原始路径
     * @return
     */
    private String resolveRootPath(String path) {
        // Root entries carry their title as their path, so a click passes the localized title; any
        // real path matches none of these and comes back unchanged.
        if (path.equals(myDocumentsName)) {
            this.locationType = 1;
            homeDocPath = OfficeApp.getInstance().myDocumentsPath;
            path = homeDocPath;
        } else if (path.equals(phoneName)) {
            this.locationType = 0;
            // The phone entry browses the whole filesystem from "/", type 0.
            path = "/";
        } else if (path.equals(sdcardName)) {
            this.locationType = 2;
            path = internalPath;
        } else if (path.equals(extSdName)) {
            this.locationType = 3;
            path = extSdPath;
        } else if (path.equals(usbName)) {
            this.locationType = 4;
            path = externalPath;
        } else if (path.equals(fileManagerName)) {
            // This entry opens no directory: the type goes back to -1 and the method returns null
            // so the caller stops.
            this.locationType = -1;
            List<LauncherItem> apps = new ArrayList<LauncherItem>();

            PackageManager pm = documentManager.getPackageManager();
            Intent launcher = new Intent(Intent.ACTION_MAIN);
            launcher.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> list = pm.queryIntentActivities(launcher, 0);
            for (int i = 0; i < list.size(); i++) {
                ActivityInfo tmpInfo = list.get(i).activityInfo;
                // Only launcher activities of the packages in fileBrowserPackages are offered.
                if (StringUtils.contains(fileBrowserPackages,
                        tmpInfo.applicationInfo.packageName)) {
                    ComponentName cmp = new ComponentName(
                            tmpInfo.applicationInfo.packageName, tmpInfo.name);
                    Drawable icon = tmpInfo.loadIcon(pm);
                    String title = tmpInfo.loadLabel(pm).toString();
                    apps.add(new LauncherItem(icon, title, cmp));
                }
            }

            // 如果列表变空，则显示dialog提醒用户安装文件浏览器
            if (apps.isEmpty()) {
                LinearLayout dialog = (LinearLayout) LayoutInflater
                        .from(documentManager).inflate(
                                R.layout.documents_sdcardfiles_nolauncher,
                                null);
                final DialogBuilder builder = new DialogBuilder(documentManager, DialogBuilder.DialogInfo.info);
                TextView mRecommended = (TextView) dialog
                        .findViewById(R.id.nolauncher_recommended);
                Button mCancel = (Button) dialog
                        .findViewById(R.id.nolauncher_cancel);

                builder.setTitleById(
                        R.string.warnedit_dialog_title_text);
                builder.setView(dialog);
                mRecommended
                        .setText(Html
                                .fromHtml(StringUtils
                                        .format("<a href=\"%s\">%s</a>",
                                                documentManager
                                                        .getString(R.string.recommendedfilebrowser_url),
                                                documentManager
                                                        .getString(R.string.recommendedfilebrowser))));
                mRecommended.setMovementMethod(LinkMovementMethod
                        .getInstance());
                mCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.show();
            } else if (apps.size() == 1) {
                // 如果列表中只有一个，直接启动即可
                launchFileBrowser(apps.get(0).componentName);
            } else {
                // 如果列表中有多个，则显示列表
                launcherDialog = new DialogBuilder(documentManager, DialogBuilder.DialogInfo.info)
                        .setTitleById(R.string.fileBrowser_choose)
                        .setView(new SDCardLauncherList(this, apps));
                launcherDialog.show();
            }

            path = null;
        }

        return path;
	}

    private static void enterDeleteMode(final SDCardFiles files) {
        OfficeApp.getInstance().trackEvent("file_delete");
        files.sortButton.setVisibility(View.GONE);
        files.backHomeCloseButton.setVisibility(View.GONE);
        // enterBrowseMode reverses each of these visibility changes.
        files.fileDeleteButton.setVisibility(GONE);
        files.confirmDeleteButton.setVisibility(View.VISIBLE);
        // The selection is reset first; this also shows the confirm button and switches on
        // checkboxes.
        files.exitSelectionMode();
        if (files.fileListView != null) {
            files.fileListView.setFileItemButton(new CustomFileListView.FileItemButtonIcon() {

                @Override
                public Drawable getIcon() {
                    return ThemeResources.getInstance().getDeleteFileIcon();
                }
            }, new CustomFileListView.OnFileItemButtonClickListener() {

                @Override
                public void onButtonClick(final CustomFileListView.FileEntry item) {
                    // The per-row delete button deletes at once with no confirmation, but only
                    // paths FileUtils reports as deletable.
                    if (FileUtils.isDeletable(item.getPath())) {// 支持删除
                        boolean success = deleteItem(files, item);
                        if (success) {
                            files.exitSelectionMode();
                        } else {
                            showCannotDeleteToast(files);
                        }
                    } else { // 不支持删除
                        showCannotDeleteToast(files);
                    }
                }
            });
        }
        files.fileListView.setFileItemCheckBoxEnabled(true);
        // Unclickable rows keep fileItemClickListener from opening entries and make isInDeleteMode
        // true.
        files.fileListView.setFileItemClickable(false);
        files.fileListView
                .setFileCheckBoxOnChangedListener(files.checkBoxListener);
        files.notifyFileList();
    }

	private void showRootList(boolean inclAnim, boolean flipRight) {
		List<String> drivesList = new ArrayList<String>();
		// Entries appear in this order: My Documents, internal card, external card, USB, phone,
		// file manager; absent storage is skipped, and the file-manager entry is left out for the
		// Japanese UI.
		drivesList.add(myDocumentsName);
        if (this.internalPath != null) {
            drivesList.add(sdcardName);
        }
        if (this.extSdPath != null) {
            drivesList.add(extSdName);
        }
        if (this.externalPath != null) {
            drivesList.add(usbName);
        }
        drivesList.add(phoneName);
		if (LocaleSettings.uiLanguage != LocaleSettings.UILanguage.UILanguage_japan) {
			drivesList.add(fileManagerName);
		}
        CustomFileListView.FileEntry[] items = buildRootItems(drivesList);
		RootItem item = new RootItem();
		item.children = items;

		// The root list gets sort flag -1 rather than the user's sortFlag.
		fileListView.setSortFlag(-1);
		fileListView.setFileItemDateVisibility(false);
		fileListView.setFileItemSizeVisibility(false);
		fileListView.setFileItemButtonEnabled(false);
		fileDeleteButton.setVisibility(GONE);
		if (inclAnim) {
			if (flipRight) {
				fileListView.showListingFlipRight(item);
			} else {
				fileListView.showListingFlipLeft(item);
			}
		} else {
			fileListView.showListing(item);
		}

		// A null currentDir marks the root list for goToParentDir, refreshList and saveCurrentDir.
		currentDir = null;
		curDirView.setText(documentManager.getString(R.string.home_dir));
		upDirButton.setVisibility(View.GONE);
		sortButton.setVisibility(View.GONE);
		backHomeButton.setVisibility(View.VISIBLE);
	}

    private static void showCannotDeleteToast(final SDCardFiles files) {
        Toast.makeText(files.documentManager, R.string.cannot_delete_file,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Each title becomes both the name and the path of its entry, which resolveRootPath later maps
     * back to a storage root.
     */
    private CustomFileListView.FileEntry[] buildRootItems(final List<String> titleList) {
		FileItem[] items = new FileItem[titleList.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new FileItem();
			items[i].path = items[i].name = titleList.get(i);
		}
		return items;
	}

	private void goToParentDir() {
		// Read fresh here, because resolveRootPath may not have run since startup.
		homeDocPath = OfficeApp.getInstance().myDocumentsPath;
		// Leaving the root of the current location returns to the root list; otherwise the parent
		// is opened, so "/mnt/sdcard/Docs/" goes to "/mnt/sdcard".
		if ((null == currentDir)
				|| (currentDir.equals(internalPath) && locationType == 2)
				|| (currentDir.equals(extSdPath) && locationType == 3)
				|| (currentDir.equals(externalPath) && locationType == 4)
				|| (currentDir.equals(homeDocPath) && locationType == 1)
				|| currentDir.equals("/")) {
			this.showRootList(true, false);
		} else {
			File fileParent = new File(currentDir);
			openDir(fileParent.getParent(), true, false);
		}
	}

    /**
     * Path of My Documents; it is updated from OfficeApp before each use.
     */
    private String homeDocPath;

    private final CustomFileListView.OnFileItemClickListener
            fileItemClickListener = new CustomFileListView.OnFileItemClickListener() {

        @Override
        public final void onFileItemClick(final CustomFileListView listView,
                            final CustomFileListView.FileEntry item,
                            final int index) {
            // Row clicks are ignored in delete mode; rows are changed only through checkboxes and
            // row buttons there.
            if (isInDeleteMode()) {
                return;
            }
            fileListView.setFileItemHighlight(-1);

            final String clickPath = item.getPath();
            // Null means a file-manager entry was handled and there is nothing to open.
            String itemPath = resolveRootPath(clickPath);
            if (null == itemPath) {
                return;
            }

            File file = new File(itemPath);
            if (!file.exists()) {
                Toast.makeText(
                        documentManager,
                        documentManager.getText(R.string.documentmanager_fileNotExist)
                        , Toast.LENGTH_SHORT).show();
            } else if (file.isDirectory()) {
                // Both root entries and directories reach here, so entering a storage root goes
                // through openDir too.
                openDir(itemPath, true, true);
            } else {
                // Only a file opened by click is highlighted; the highlight is cleared at the top
                // of every click.
                fileListView.setFileItemHighlight(index);
                OfficeApp.getInstance()
                        .trackEvent("openfrom_browsefolder");
                documentManager.openPath(itemPath, true);
            }
        }
    };

	/**
	 * Synthetic directory that holds the root entries; it is never looked up on disk.
	 */
	final class RootItem extends CustomFileListView.BaseFileEntry {
        CustomFileListView.FileEntry[] children;
        String path = "ROOT";

        @Override
        public final boolean isDirectory() {
            return true;
        }

        @Override
        public final String getName() {
            return path;
        }

        @Override
        public final String getPath() {
            return path;
        }

        @Override
        public final CustomFileListView.FileEntry[] listFiles() {
            return children;
        }
    }

	/**
	 * Root-list entry holding only a title; it stands in for a path until resolveRootPath maps it.
	 */
	final class FileItem extends CustomFileListView.BaseFileEntry {
        String name = "";
        String path = "";

        @Override
        public final String getName() {
            return name;
        }

        @Override
        public final String getPath() {
            return path;
        }
    }

	/**
	 * Clears every check and row button while staying in checkbox mode; it is used on entering
	 * delete mode, after deletion, and on a tap after a fling.
	 */
	final void exitSelectionMode() {
        confirmDeleteButton.setVisibility(VISIBLE);
        fileListView.setFileItemCheckBoxEnabled(true);
        fileListView.setFileItemButtonEnabled(false);
        fileListView.clearCheckedItems();
        notifyFileList();
	}

	private boolean isInDeleteMode() {
		// 删除模式下或列表项不可点击
		return confirmDeleteButton.getVisibility() == View.VISIBLE
			|| !fileListView.isFileItemClickable();
	}

	private void enterBrowseMode() {
		sortButton.setVisibility(View.VISIBLE);
		backHomeCloseButton.setVisibility(View.VISIBLE);
		fileDeleteButton.setVisibility(View.VISIBLE);
		confirmDeleteButton.setVisibility(View.GONE);

		fileListView.setFileItemCheckBoxEnabled(false);
		fileListView.setFileItemClickable(true);

        fileListView.clearCheckedItems();
		fileListView.setFileItemButtonEnabled(true);
		// The row buttons are rebuilt from a fresh listing of currentDir, so files get their
		// button back and directories stay without one.
		updateItemButtons(new CustomFileListView.FileListing(currentDir));

		// The open-file buttons replace the delete buttons that enterDeleteMode installed.
		setFileItemButtons();

		notifyFileList();
	}

    /**
     * 加载内置卡、外置卡设置. Each root ends with a separator, as currentDir does.
     */
    private void loadStorageSettings() {
        internalPath = dirPath(OfficeApp.getInstance().sdcardPath);

        List<String> listExtStorageDirs = OfficeApp.getInstance().getExtSdcardPaths();
        // Only the first reported external card is used; with none (or one taken out) its root is left out.
        extSdPath = null;
        if(null != listExtStorageDirs && listExtStorageDirs.size() > 0) {
            extSdPath = dirPath(listExtStorageDirs.get(0));
            // The label joins the internal card's title with the card directory's last name, e.g.
            // the title plus "(sdcard1)" for "/storage/sdcard1/".
            extSdName = documentManager.getString(R.string.sdcard) + "(" + new File(extSdPath).getName() + ")";
        }

        externalPath = dirPath(OfficeApp.getInstance().getUsbPath());
    }

    /**
     * Adds a trailing separator only when missing: "/mnt/sdcard" becomes "/mnt/sdcard/"; null
     * stays null, which means that root is absent.
     */
    private static String dirPath(String path) {
        return path == null || path.endsWith(File.separator) ? path : path + File.separator;
    }

    public final void launchFileBrowser(final ComponentName cmp) {
        Intent browser;
        // One listed package is started with ACTION_MAIN; all others get ACTION_VIEW.
        if (cmp.getPackageName().equals("com.speedsoftware.rootexplorer")) {
            browser = new Intent(Intent.ACTION_MAIN);
        } else {
            browser = new Intent(Intent.ACTION_VIEW);
        }
        // The browser is started in its own task.
        browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browser.setComponent(cmp);
        try {
            documentManager.startActivity(browser);
        } catch (final ActivityNotFoundException ainfex) {
            Toast.makeText(documentManager,
                    documentManager.getString(R.string.nofileBrowser),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void notifyFileList() {
        if (fileListView != null) {
            fileListView.notifyDataSetChanged();
        }
    }

    private void setFileItemButtons() {
        if (fileListView != null) {
            fileListView.setFileItemButton(new CustomFileListView.FileItemButtonIcon() {

                @Override
                public Drawable getIcon() {
                    return ThemeResources.getInstance().getOpenFileIcon();
                }
            }, new CustomFileListView.OnFileItemButtonClickListener() {

                @Override
                public void onButtonClick(final CustomFileListView.FileEntry clickObj) {
                    // The row button resolves the path the same way a click does, so root entries
                    // are handled too.
                    final String clickPath = clickObj.getPath();
                    String itemPath = resolveRootPath(clickPath);
                    if (null == itemPath) {
                        return;
                    }

                    File file = new File(itemPath);
                    if (!file.exists()) {
                        Toast.makeText(
                                documentManager,
                                documentManager
                                        .getText(R.string.documentmanager_fileNotExist)
                                , Toast.LENGTH_SHORT).show();
                        // The list is redrawn after a missing-file toast.
                        notifyFileList();
                    } else if (file.isDirectory()) {
                        // Directories are handed to the click listener; the index 0 it receives is
                        // used only for highlighting files, which this path never reaches.
                        fileItemClickListener.onFileItemClick(fileListView,
                                clickObj, 0);
                    } else {
                        fileListView.setSelectedFileItem(clickObj);
                        // Files open through a dialog whose choice is passed on as the isRead flag
                        // of openPath.
                        OpenFileDialog.OnOpenListener callback = new OpenFileDialog.OnOpenListener() {

                            @Override
                            public void onOpen(final String fileName,
                                          final boolean isRead) {
                                OfficeApp.getInstance()
                                        .trackEvent("openfrom_browsefolder");
                                documentManager.openPath(fileName, isRead);
                            }
                        };
                        openFileDialog = new OpenFileDialog(documentManager, clickObj,
                                callback);
                        openFileDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public final void onStorageChanged() {
        // Paths are reloaded first, because the root list is rebuilt from them and the open
        // directory may sit on storage that changed. Delete mode is left first: the root list has none.
        loadStorageSettings();
        // If a checkbox or button listener from delete mode were still active, it would act on the
        // root entries.
        if (isInDeleteMode()) {
            enterBrowseMode();
        }
        showRootList(false, false);
    }

	protected final void refreshList() {
        // Reopening currentDir applies a new sort order or drops deleted rows; with currentDir
        // null it rebuilds the root list.
        openDir(currentDir, false, false);
	}

    public final boolean handleBack() {
        boolean handled = true;
        // Back first leaves delete mode, then climbs directories, and only on the root list
        // returns false so the caller handles it, after saving the path.
        if (isInDeleteMode()) {
            enterBrowseMode();
        } else if (upDirButton.getVisibility() == View.VISIBLE) {
            goToParentDir();
        } else {
            saveCurrentDir(currentDir);
            handled = false;
        }
        return handled;
    }

    CustomFileListView.OnFileCheckBoxChangedListener checkBoxListener = new CustomFileListView.OnFileCheckBoxChangedListener() {
        @Override
        public void onCheckedChanged(final CompoundButton bt,
                      final CustomFileListView.FileEntry fileEntry,
                      final boolean isChecked) {
            // Only checking is checked; unchecking always goes through.
            if (isChecked) {
                // 只允许选中 "支持删除" 的
                if (!FileUtils.isDeletable(fileEntry.getPath())) {
                    // Both the list's checked set and the checkbox widget are reset, so the
                    // confirm button never sees this entry.
                    fileListView.setFileItemChecked(fileEntry, false);
                    bt.setChecked(false);
                    showCannotDeleteToast(SDCardFiles.this);
                }
            }
        }
    };

	/**
	 * Kept from the last row-button open of a file; each new open replaces it.
	 */
	private OpenFileDialog openFileDialog;

	/**
	 * 重新打开当前目录. Delete mode is left first, as Back leaves it.
	 */
	public final void refresh() {
        if (isInDeleteMode()) {
            enterBrowseMode();
        }
        refreshList();
    }
}
