/*
 * Connects the file browser to an Evernote account. It logs in through an OAuth web view, lists
 * notebooks, notes or tags, creates notebooks and notes, and uploads or saves a local file into
 * the note selected in the list. Listing runs through loadFiles and setArrangeMode, which build
 * items on a background task. listFiles caches the raw list in cachedFileList and rewrites its
 * entries for display; the upload and pre-save checks later read that cache to find same-name
 * files and to sum the selected note's resources against size limits. Tag mode and the arrange
 * mode decide which listing call is made and which buttons refreshViewState shows.
 */
package cn.norvavio.moffice.main.cloud.storage.cser.evernote;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.main.cloud.storage.cser.CSer;
import cn.norvavio.moffice.main.cloud.storage.cser.common.login.CloudStorageOAuthWebView;
import cn.norvavio.moffice.main.cloud.storage.cser.common.model.CSFileItem;
import cn.norvavio.moffice.main.cloud.storage.model.CSConfig;
import cn.norvavio.moffice.main.cloud.storage.model.CSFileData;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.BackgroundTask;
import unnamed.BaseChecker;
import unnamed.CSerHost;
import unnamed.CSFileDataUtils;
import unnamed.CloudService;
import unnamed.CloudStorageException;
import cn.norvavio.moffice.common.beans.CustomDialog;
import unnamed.Dates;
import unnamed.EventType;
import unnamed.EvernoteSettings;
import unnamed.EvernoteUtils;
import unnamed.FileBrowserView;
import unnamed.FileLoader;
import unnamed.NetworkUtil;
import unnamed.NewItemDialogs;
import unnamed.OAuthListener;
import unnamed.PrefKey;
import unnamed.PreferenceManager;
import unnamed.QuotaLimitDismissListener;
import unnamed.ReplaceCancelListener;
import unnamed.ReplaceConfirmListener;
import unnamed.ResourceLimitDismissListener;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.AppConfig.UILanguage;
import unnamed.UploadCancelListener;
import unnamed.UploadConfirmListener;

public class Evernote extends CSer {
   private static final String TAG = Evernote.class.getName();
   // Title resources keyed by Evernote region (1: Yinxiang, 2: international)
   public static final SparseIntArray TITLE_RES_IDS = new SparseIntArray();
   /**
    * Created lazily by getLoginView. switchRegion and stopLogin do nothing while it is null, but
    * startLogin dereferences it without a check and so needs it to exist already.
    */
   private CloudStorageOAuthWebView oAuthWebView;
   /**
    * Both dialogs are built once, on first use, and then reused. Their callbacks reach them again
    * through these fields.
    */
   NewItemDialogs.NoteDialog newNoteDialog;
   NewItemDialogs.NotebookDialog newNotebookDialog;
   /**
    * Holds the last list returned by listFiles, as the same list object, so the renames and flags
    * applied after caching are visible here too. Upload and pre-save checks search it for the
    * selected note's children and for same-name files.
    */
   private List<CSFileData> cachedFileList;
   /**
    * Set from shouldUseTagMode at construction and refreshed on each loadFiles. listFiles reads it
    * to choose the listing call and how tags are handled.
    */
   private boolean tagMode = false;

   static {
      TITLE_RES_IDS.put(1, R.string.public_evernote_title_zh);
      TITLE_RES_IDS.put(2, R.string.public_evernote_title);
   }

   public Evernote(CSConfig config, CSerHost.Listener listener) {
      super(config, listener);
      tagMode = shouldUseTagMode();
      // TITLE_RES_IDS is static, so each new instance rewrites both entries for every instance.
      // The China build keeps the titles put by the static block, while other builds map the two
      // regions to the switch labels.
      if (isChinaVersion) {
         TITLE_RES_IDS.put(1, R.string.public_evernote_title_zh);
         TITLE_RES_IDS.put(2, R.string.public_evernote_title);
      } else {
         TITLE_RES_IDS.put(1, R.string.public_evernote_switch_yinxiang);
         TITLE_RES_IDS.put(2, R.string.public_evernote_switch_evernote);
      }
      new PreSaveChecker();
   }

   /**
    * Returns 0 for a null or empty list; otherwise it adds getFileSize of every entry, so sizes 3,
    * 4 and 5 give 12.
    */
   private static long sumFileSize(List<CSFileData> list) {
      long total = 0L;
      if (list != null) {
         for (int i = 0; i < list.size(); i++) {
            total += list.get(i).getFileSize();
         }
      }
      return total;
   }

   private boolean shouldUseTagMode() {
      // Save-as mode forces tag mode even when the setting is off.
      return EvernoteSettings.isTagMode() || this.isSaveAsMode();
   }

   // Shows a dialog and returns true when the file does not fit into the account quota or the note size limit
   private boolean checkUploadQuota(String filePath) {
      // With no selection, or a selection without data, the check passes and returns false without
      // a dialog.
      CSFileItem item = (CSFileItem) this.fileListView.getSelectedItem();
      if (item != null && item.data != null) {
         // These are the children of the selected note in the cached list, counted below as
         // resources already attached to it.
         List<CSFileData> list = CSFileDataUtils.getChildren(this.cachedFileList, item.data.getFileId());
         // An empty path also passes with false and shows no dialog.
         if (TextUtils.isEmpty(filePath)) {
            return false;
         }
         long length = new File(filePath).length();
         // The first limit is the remaining account quota kept in preferences, with 52428800 bytes
         // (50 MiB) used when nothing is stored. A larger file stops here and shows the
         // out-of-space dialog.
         if (length > PreferenceManager.get(PreferenceManager.PrefScope.SP).getLong(PrefKey.CLOUD_CS_EVERNOTE_QUOTA_REMAINING, 52428800L)) {
            OfficeApp.getInstance().getStatistics().onEvent("public_evernote_outofSpace");
            Context activity = getActivity();
            EvernoteUtils.isPremium();
            String message = activity.getString(R.string.home_cloudstorage_evernote_upload_reach_limit);
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setTitleById(R.string.home_cloudstorage_evernote_quota_limit_title_business);
            dialog.setNegativeButton(R.string.public_ok, new QuotaLimitDismissListener());
            dialog.setMessage(message);
            dialog.show();
            return true;
         }
         // The second limit compares the new file plus the note's own size plus its existing
         // resources with 100 MiB for premium accounts or 25 MiB otherwise. For example, a
         // non-premium note of 5 MiB holding 12 MiB of resources rejects a 10 MiB file, since 27
         // MiB exceeds 25 MiB.
         if (length + item.data.getFileSize() + sumFileSize(list) > (EvernoteUtils.isPremium() ? 104857600L : 26214400L)) {
            OfficeApp.getInstance().getStatistics().onEvent("public_evernote_reachLimit");
            Context activity = getActivity();
            EvernoteUtils.isPremium();
            String message = activity.getString(R.string.home_cloudstorage_evernote_note_resources_data_size_exceed);
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setTitleById(R.string.home_cloudstorage_evernote_quota_limit_title_business);
            dialog.setNegativeButton(R.string.public_ok, new ResourceLimitDismissListener());
            dialog.setMessage(message);
            dialog.show();
            return true;
         }
      }
      // False means no dialog was shown, so callers go ahead with the upload or save.
      return false;
   }

   @Override
   protected final synchronized void loadFiles(final FileBrowserView view) {
      // Captured before onPreExecute trims pathStack, so it records whether the browser was at the
      // root when loading was requested. It picks buildRootItem versus buildItem and showRootItem
      // versus showItem.
      final boolean atRoot = pathStack.isEmpty();
      setTitleSwitchVisible(false);
      view.setFileItemDateVisibility(false);
      view.setSortFlag(-1);
      setAddButtonVisible(false);
      boolean useTagMode = shouldUseTagMode();
      // Brings the field in line with the setting and save-as mode before the background fetch
      // starts.
      if (tagMode != useTagMode) {
         tagMode = useTagMode;
      }
      new BackgroundTask() {
         private CloudStorageException exception;

         @Override
         protected final Object doInBackground(Object[] params) {
            return fetchItem();
         }

         @Override
         protected final void onPostExecute(Object result) {
            FileItem item = (FileItem) result;
            view.hideProgress();
            Evernote.this.refreshViewState();
            // Connectivity is checked first, so when offline the network error shows and the login
            // view closes even if an item was fetched.
            if (!NetworkUtil.isConnected(Evernote.this.getActivity())) {
               Evernote.this.showNetworkError();
               Evernote.this.closeLoginView();
            } else if (item != null) {
               view.setSortFlag(-1);
               if (atRoot) {
                  view.showRootItem(item);
               } else {
                  view.showItem(item);
               }
            } else if (exception != null) {
               int errorCode = exception.getErrorCode();
               Evernote.this.fileListView.setListVisible(false);
               // In arrange mode 2, codes -803 and -802 show the general error view instead of a
               // hint. Otherwise at most one of the three hints turns on, and any other code hides
               // them all. When both item and exception are null, only the progress and view state
               // change.
               if (EvernoteUtils.getArrangeMode() == 2 && (-803 == errorCode || -802 == errorCode)) {
                  Evernote.this.fileListView.setErrorViewVisible(true);
               } else {
                  Evernote.this.fileListView.setNotFoundHintVisible(-803 == errorCode);
                  Evernote.this.fileListView.setEmptyHintVisible(-802 == errorCode);
                  Evernote.this.fileListView.setLoadFailedHintVisible(-801 == errorCode);
               }
            }
         }

         // Runs off the UI thread. A CloudStorageException is kept in the field instead of
         // propagating, and the null item tells onPostExecute to read it.
         private FileItem fetchItem() {
            CSFileItem item;
            try {
               if (atRoot) {
                  CSFileData data = Evernote.this.getRootData();
                  item = Evernote.this.buildRootItem(data);
               } else {
                  CSFileData data = Evernote.this.getCurrentData();
                  item = Evernote.this.buildItem(data);
               }
            } catch (CloudStorageException e) {
               exception = e;
               item = null;
            }
            return item;
         }

         @Override
         protected final void onPreExecute() {
            Evernote.this.prepareViews();
            view.showProgress();
            // In arrange mode 2 the path stack is cut back to its first entry, so three entries
            // become one. The large-list hint appears when the account holds more than 1000 notes.
            if (EvernoteUtils.getArrangeMode() == 2) {
               while (Evernote.this.pathStack.size() > 1) {
                  Evernote.this.pathStack.pop();
               }
               if (EvernoteUtils.getNoteCount() > 1000) {
                  Evernote.this.fileListView.setLargeListHintVisible(true);
               }
            }
         }
      }.start(new Void[0]);
   }

   @Override
   public final void onNewNotebook() {
      // The dialog and its callback are built only once; later calls just refresh the account name
      // and show it again.
      if (this.newNotebookDialog == null) {
         this.newNotebookDialog = new NewItemDialogs.NotebookDialog(this.getActivity(), new NewItemDialogs.NameCallback() {
            private BackgroundTask<Void, Void, Boolean> task = null;

            @Override
            public final void onCreateNotebook(final String name) {
               // A confirm is ignored while the previous creation task is still running, so
               // repeated taps start a single request.
               if (this.task == null || !this.task.isRunning()) {
                  this.task = new BackgroundTask() {
                     CSFileItem createdItem;
                     CloudStorageException exception;

                     private Boolean createNotebook() {
                        boolean created;
                        try {
                           CloudService service = Evernote.this.service;
                           String key = Evernote.this.session.getKey();
                           CSFileData parent = Evernote.this.getCurrentData();
                           created = service.api.createNotebook(key, parent, name);
                           // The current folder item is rebuilt after the create call; it is shown
                           // only when creation reports success.
                           createdItem = Evernote.this.buildItem(Evernote.this.getCurrentData());
                        } catch (CloudStorageException e) {
                           exception = e;
                           return false;
                        }
                        return created;
                     }

                     @Override
                     protected final Object doInBackground(Object[] params) {
                        return createNotebook();
                     }

                     @Override
                     protected final void onPostExecute(Object result) {
                        Boolean created = (Boolean) result;
                        // Once the task is cancelled, the dialog is left untouched.
                        if (!cancelled) {
                           Evernote.this.newNotebookDialog.setProgressVisible(false);
                           if (created) {
                              Evernote.this.newNotebookDialog.dismiss();
                              if (createdItem != null) {
                                 Evernote.this.fileListView.showItem(createdItem);
                                 Evernote.this.fileListView.setListVisible(true);
                                 // After 200 ms the new notebook is looked up by name and
                                 // radio-selected. If no entry with that name is found, nothing is
                                 // selected.
                                 Evernote.this.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                       CSFileData data = Evernote.this.findByName(name);
                                       if (data != null) {
                                          Evernote.this.fileListView.setFileItemRadioSelected(new CSFileItem(data));
                                       }
                                    }
                                 }, 200L);
                                 Evernote.this.fileListView.setNotFoundHintVisible(false);
                                 Evernote.this.fileListView.setEmptyHintVisible(false);
                                 Evernote.this.fileListView.setLoadFailedHintVisible(false);
                              }
                           } else {
                              if (exception != null) {
                                 // For code -2 the dialog closes, the list reloads through
                                 // fileLoader, and a not-found toast appears.
                                 if (exception.getErrorCode() == -2) {
                                    Evernote.this.newNotebookDialog.dismiss();
                                    Evernote.this.fileLoader.load(new FileLoader.Callback() {
                                       @Override
                                       public final void onError(CloudStorageException e) {
                                          int errorCode = e.getErrorCode();
                                          Evernote.this.fileListView.setListVisible(false);
                                          Evernote.this.fileListView.setNotFoundHintVisible(-803 == errorCode);
                                          Evernote.this.fileListView.setEmptyHintVisible(-802 == errorCode);
                                          Evernote.this.fileListView.setLoadFailedHintVisible(-801 == errorCode);
                                       }

                                       @Override
                                       public final void onLoaded(FileItem item) {
                                          if (Evernote.this.fileListView != null) {
                                             Evernote.this.fileListView.updateItem(item);
                                          }
                                       }
                                    });
                                    ToastUtil.show(Evernote.this.getActivity(), R.string.home_cloudstorage_evernote_notebook_not_found, 1);
                                    return;
                                 }
                                 if (-800 == exception.getErrorCode()) {
                                    Evernote.this.newNotebookDialog.showError(R.string.home_cloudstorage_evernote_upload_reach_limit);
                                    return;
                                 }
                                 // Any code other than -1, -2 and -800 leaves the dialog open with
                                 // its progress hidden and no message. Code -1, or a failed create
                                 // with no exception, falls through to the no-network message.
                                 if (-1 != exception.getErrorCode()) {
                                    return;
                                 }
                              }
                              Evernote.this.newNotebookDialog.showError(R.string.documentmanager_cloudfile_no_network);
                           }
                        }
                     }

                     @Override
                     protected final void onPreExecute() {
                        Evernote.this.newNotebookDialog.setProgressVisible(true);
                     }
                  };
                  this.task.start(new Void[0]);
               }
            }
         });
      }

      NewItemDialogs.NotebookDialog dialog = this.newNotebookDialog;
      // Refreshed on every call, so a reused dialog shows the current account.
      dialog.accountName = this.account.getAccountName();
      // Showing only when hidden avoids a second show on a dialog that is already open.
      if (!dialog.getDialog().isShowing()) {
         dialog.getDialog().show();
      }
   }

   @Override
   public final void refreshView() {
      if (this.fileListView != null) {
         // Upload is switched off first. The refreshViewState call that follows turns it back on
         // only in save-as mode with a note selected.
         this.setArrangeButtonVisible(EvernoteSettings.isTagMode());
         this.setUploadButtonEnabled(false);
         this.refreshViewState();
         this.setAddButtonVisible(!this.isAtRoot());
         this.fileListView.getAdapter().refresh();
         // Login is requested only after the view state and list have been refreshed.
         if (!this.isLoggedIn()) {
            this.requestLogin();
         }
      }
   }

   @Override
   public final void switchRegion() {
      if (this.oAuthWebView != null) {
         // Only regions 1 and 2 swap. Any other value stays as is, and its title lookup then
         // yields the SparseIntArray default of 0.
         switch (EvernoteUtils.getRegion()) {
         case 1:
            EvernoteUtils.setRegion(2);
            break;
         case 2:
            EvernoteUtils.setRegion(1);
            break;
         default:
            break;
         }

         this.setTitleRes(TITLE_RES_IDS.get(EvernoteUtils.getRegion()));
         // The auth page is reloaded only after the new region has been stored.
         this.oAuthWebView.loadAuthPage();
      }
   }

   @Override
   public final void onUpload() {
      // Checks run in order: connectivity, then an empty local file, then a selected note. Each
      // failure shows a toast and stops.
      if (!NetworkUtil.isConnected(this.getActivity())) {
         ToastUtil.show(this.getActivity(), R.string.documentmanager_loginView_toastNetError, 1);
      } else {
         String filePath = EvernoteSettings.getUploadFilePath();
         // A null path skips this test; only an existing zero-byte file is refused here.
         if (filePath != null && new File(filePath).length() == 0L) {
            ToastUtil.show(this.getActivity(), R.string.documentmanager_qing_clouddoc_upload_forbid_0kb, 1);
         } else {
            CSFileItem item = (CSFileItem) this.fileListView.getSelectedItem();
            if (item == null) {
               ToastUtil.show(this.getActivity(), R.string.home_cloudstorage_evernote_send_select_note_toast, 1);
            } else {
               String fileName = StringUtil.getFileName(filePath);
               List<CSFileData> sameNameFiles = CSFileDataUtils.findByName(this.cachedFileList, item.data.getFileId(), fileName);
               CSFileData existing;
               // Exactly one same-name child in the selected note is passed on as the existing
               // file. No match, or several, passes null.
               if (sameNameFiles != null && sameNameFiles.size() == 1) {
                  existing = sameNameFiles.get(0);
               } else {
                  existing = null;
               }

               String uploadPath = this.buildUploadPath(item.data, (CSFileData) null, fileName);
               // A quota dialog means nothing is uploaded; the user only sees the limit message.
               if (!this.checkUploadQuota(filePath)) {
                  this.upload(existing, filePath, uploadPath);
               }
            }
         }
      }
   }

   @Override
   public final void onNewNote() {
      // Premium status is read on every call and pushed into the dialog, even when the dialog is
      // reused.
      boolean premium = EvernoteUtils.isPremium();
      if (this.newNoteDialog == null) {
         this.newNoteDialog = new NewItemDialogs.NoteDialog(this.getActivity(), new NewItemDialogs.NoteCallback() {
            private BackgroundTask<Void, Void, Boolean> task = null;

            @Override
            public final void onCreateNote(final boolean inOpenNotebook, final String name) {
               if (this.task == null || !this.task.isRunning()) {
                  // A name clash, checked in the target chosen by inOpenNotebook, shows an error
                  // in the dialog and starts no task.
                  if (Evernote.this.findExisting(name, inOpenNotebook) == null) {
                     this.task = new BackgroundTask() {
                        CSFileItem createdItem;
                        CloudStorageException exception;

                        private Boolean createNote() {
                           // Stays false when the API throws; the exception is kept for
                           // onPostExecute to pick the message.
                           boolean created = false;
                           try {
                              CloudService service = Evernote.this.service;
                              String key = Evernote.this.session.getKey();
                              created = service.api.createNote(key, inOpenNotebook, name);
                              createdItem = Evernote.this.buildItem(Evernote.this.getCurrentData());
                           } catch (CloudStorageException e) {
                              exception = e;
                           }
                           return created;
                        }

                        @Override
                        protected final Object doInBackground(Object[] params) {
                           return createNote();
                        }

                        @Override
                        protected final void onPostExecute(Object result) {
                           Boolean created = (Boolean) result;
                           if (!cancelled) {
                              Evernote.this.newNoteDialog.setProgressVisible(false);
                              if (created) {
                                 Evernote.this.newNoteDialog.dismiss();
                                 if (createdItem != null) {
                                    Evernote.this.fileListView.showItem(createdItem);
                                 }
                              } else if (exception != null && -800 == exception.getErrorCode()) {
                                 Evernote.this.newNoteDialog.showError(R.string.home_cloudstorage_evernote_upload_reach_limit);
                              } else if (exception != null && -2 == exception.getErrorCode()) {
                                 Evernote.this.newNoteDialog.showError(R.string.home_cloudstorage_evernote_notebook_not_found);
                              } else {
                                 Evernote.this.newNoteDialog.showError(R.string.documentmanager_cloudfile_no_network);
                              }
                           }
                        }

                        @Override
                        protected final void onPreExecute() {
                           Evernote.this.newNoteDialog.setProgressVisible(true);
                        }
                     }.start(new Void[0]);
                  } else {
                     Evernote.this.newNoteDialog.showError(R.string.home_cloudstorage_evernote_new_note_has_same_name);
                  }
               }
            }
         });
      }

      NewItemDialogs.NoteDialog dialog = this.newNoteDialog;
      dialog.premium = premium;
      if (!dialog.getDialog().isShowing()) {
         dialog.getDialog().show();
      }
   }

   @Override
   public final ViewGroup getLoginView() {
      if (this.oAuthWebView == null) {
         this.oAuthWebView = new EvernoteOAuthWebView(this, new OAuthCallback());
      }

      // Only in the Chinese UI is the region switch shown. It is posted to the web view, so it
      // runs later on the UI thread with the region stored at that moment.
      if (AppConfig.uiLanguage == UILanguage.UILanguage_chinese) {
         this.oAuthWebView.post(new Runnable() {
            @Override
            public final void run() {
               int region = EvernoteUtils.getRegion();
               Evernote.this.setTitleSwitchVisible(true);
               Evernote.this.setTitleRes(Evernote.TITLE_RES_IDS.get(region));
            }
         });
      }

      return this.oAuthWebView;
   }

   @Override
   public final void startLogin() {
      if (!NetworkUtil.isConnected(this.getActivity())) {
         ToastUtil.show(this.getActivity(), R.string.documentmanager_loginView_toastNetError, 1);
         this.closeLoginView();
      } else {
         // Relies on getLoginView having created the web view, since there is no null check here.
         this.oAuthWebView.loadAuthPage();
      }
   }

   @Override
   public final void stopLogin() {
      if (this.oAuthWebView != null) {
         this.oAuthWebView.stopLoading();
      }
   }

   @Override
   protected final void prepareViews() {
      // In save-as mode, upload and both new-item buttons start off; refreshViewState turns the
      // right ones back on for the current level.
      if (!this.isSaveAsMode()) {
         this.setMenuButtonVisible(!this.shouldUseTagMode());
      } else {
         this.setUploadButtonEnabled(false);
         this.setNewNotebookButtonVisible(false);
         this.setNewNoteButtonVisible(false);
      }
   }

   @Override
   protected final void refreshViewState() {
      // Outside save-as mode, nothing changes until the user is logged in.
      if (!this.isSaveAsMode()) {
         if (this.isLoggedIn()) {
            this.setSearchButtonVisible(false);
            this.setMenuButtonVisible(!this.shouldUseTagMode());
            if (this.isAtRoot()) {
               this.setArrangeButtonVisible(false);
               this.fileListView.setRadioButtonVisible(false);
               this.fileListView.setFileItemDateVisibility(false);
               // At the root, radio buttons and dates are hidden and showItem receives null.
               this.fileListView.showItem((FileItem) null);
            } else {
               if (this.shouldUseTagMode()) {
                  this.setArrangeButtonVisible(true);
                  this.fileListView.setFileItemDateVisibility(true);
               } else {
                  this.setArrangeButtonVisible(false);
               }

               this.fileListView.setRadioButtonVisible(this.shouldUseTagMode());
               this.fileListView.setFileItemDateVisibility(this.shouldUseTagMode());
            }
         }
      } else {
         this.setUploadButtonEnabled(false);
         // In save-as mode the root offers only a new notebook. Inside a notebook it offers add
         // and new note, and upload is enabled only once a note is selected.
         if (this.isAtRoot()) {
            this.fileListView.setRadioButtonVisible(false);
            this.fileListView.setFileItemDateVisibility(false);
            this.setAddButtonVisible(false);
            this.setNewNotebookButtonVisible(true);
            this.setNewNoteButtonVisible(false);
         } else {
            this.fileListView.setRadioButtonVisible(true);
            this.fileListView.setFileItemDateVisibility(true);
            this.setAddButtonVisible(true);
            this.setNewNotebookButtonVisible(false);
            this.setNewNoteButtonVisible(true);
            if (this.fileListView.getSelectedItem() != null) {
               this.setUploadButtonEnabled(true);
            }
         }

         this.updateTitleBar();
      }
   }

   @Override
   protected final List<CSFileData> listFiles(CSFileData data) throws CloudStorageException {
      List<CSFileData> list;
      try {
         // beginRequest is paired with endRequest in the finally block, so the early null return
         // for a null folder still ends the request.
         beginRequest();
         if (data == null) {
            return null;
         }
         data.setRefreshTime(CSFileDataUtils.currentTime());
         int arrangeMode = EvernoteUtils.getArrangeMode();
         // The notes API is used unless arrange mode is 1 or tag mode is on; both of those use the
         // generic service listing.
         if (1 != arrangeMode && !tagMode) {
            CloudService service = this.service;
            String key = session.getKey();
            list = service.api.listNotes(key, data);
         } else {
            list = this.service.listFiles(session.getKey(), data);
         }
         // At the root in tag mode, entries with permission 2 are removed before the list is
         // cached.
         if (tagMode && isAtRoot()) {
            Iterator<CSFileData> iterator = list.iterator();
            while (iterator.hasNext()) {
               if (iterator.next().getPermission() == 2) {
                  iterator.remove();
               }
            }
         }
         cachedFileList = list;
         // At the root, unless arrange mode is 2, the list is returned as fetched, without the tag
         // rewriting below.
         if (isAtRoot() && 2 != arrangeMode) {
            return list;
         }
         if (tagMode) {
            if (!isAtRoot()) {
               // Tags open like folders; plain files are hidden
               for (CSFileData file : list) {
                  // Each tag becomes a folder with the note icon and loses its tag flag. Any other
                  // entry that is not a folder is hidden, so only entries that open remain
                  // visible.
                  if (file.isTag()) {
                     file.setFolder(true);
                     file.setDrawableIconId(R.drawable.public_evernote_note_icon);
                     file.setTag(false);
                     continue;
                  }
                  if (!file.isFolder()) {
                     file.setHidden(true);
                  }
               }
            }
         } else {
            // Here the list is read as a flat sequence in which each tag is followed by its notes,
            // up to the next tag or a null entry.
            int size = list.size();
            for (int i = 0; i < size; i++) {
               CSFileData file = list.get(i);
               if (file.isTag()) {
                  // Count the entries that follow this tag up to the next tag
                  int childCount;
                  if (i + 1 < size) {
                     childCount = 0;
                     for (int j = i + 1; j < size; j++) {
                        CSFileData next = list.get(j);
                        if (next == null || next.isTag()) {
                           break;
                        }
                        childCount++;
                     }
                  } else {
                     childCount = 0;
                  }
                  // The tag is renamed to its note count, its modify date as yyyy.MM.dd, and its
                  // old name. For [tag A, note, note, tag B], A is prefixed "(2) " and B, the last
                  // entry, "(0) ".
                  file.setName("(" + childCount + ") "
                        + Dates.formatDate(new Date(file.getModifyTime().longValue()), "yyyy.MM.dd") + " - "
                        + file.getName());
                  file.setFolder(false);
                  // Arrange mode 2 hides empty tags. Other modes keep them, giving empty tags a
                  // click message and the rest black text.
                  if (2 == arrangeMode) {
                     if (childCount == 0) {
                        file.setHidden(true);
                     }
                  } else if (childCount == 0) {
                     file.setTagClickMsg(getActivity()
                           .getString(R.string.home_cloudstorage_evernote_note_no_resources_toast));
                  } else {
                     file.setTagTextColor(getActivity().getResources()
                           .getColor(R.color.phone_public_fontcolor_black));
                  }
               }
            }
         }
      } finally {
         endRequest();
      }
      return list;
   }

   @Override
   public final String getDownloadUrl(String path) {
      // No download URL is offered for any path, so callers always get null.
      return null;
   }

   // Arrange mode 1 lists notebooks, 2 lists files
   @Override
   public final void setArrangeMode(int mode) {
      // Choosing the current mode does nothing. When offline, the network error shows and the
      // stored mode stays unchanged.
      if (EvernoteUtils.getArrangeMode() != mode) {
         if (!NetworkUtil.isConnected(this.getActivity())) {
            this.showNetworkError();
         } else {
            EvernoteUtils.setArrangeMode(mode);
            if (2 == mode) {
               OfficeApp.getInstance().getStatistics().onEvent("public_evernote_arrange_files");
            } else if (1 == mode) {
               OfficeApp.getInstance().getStatistics().onEvent("public_evernote_arrange_notebooks");
            }

            // Steps back one level when inside a folder with more than one stacked entry.
            if (!this.isAtRoot() && this.pathStack.size() > 1) {
               this.pathStack.pop();
            }

            new BackgroundTask() {
               private CloudStorageException exception;

               private FileItem fetchItem() {
                  CSFileItem item;
                  try {
                     // The reload always builds from the root data, whatever folder was open
                     // before.
                     CSFileData data = Evernote.this.getRootData();
                     item = Evernote.this.buildItem(data);
                  } catch (CloudStorageException e) {
                     this.exception = e;
                     item = null;
                  }
                  return item;
               }

               @Override
               protected final Object doInBackground(Object[] params) {
                  return this.fetchItem();
               }

               @Override
               protected final void onPostExecute(Object result) {
                  FileItem item = (FileItem) result;
                  // Clears the large-list hint set in onPreExecute before the result is shown.
                  Evernote.this.fileListView.setLargeListHintVisible(false);
                  Evernote.this.refreshViewState();
                  Evernote.this.fileListView.hideProgress();
                  if (!NetworkUtil.isConnected(Evernote.this.getActivity())) {
                     Evernote.this.showNetworkError();
                  } else if (item != null) {
                     Evernote.this.fileListView.setSortFlag(-1);
                     Evernote.this.fileListView.showItem(item);
                  } else if (this.exception != null) {
                     int errorCode = this.exception.getErrorCode();
                     Evernote.this.fileListView.setListVisible(false);
                     // On failure the error view is always shown, and the network error is added
                     // for every code except -803 and -802.
                     Evernote.this.fileListView.setErrorViewVisible(true);
                     if (-803 != errorCode && -802 != errorCode) {
                        Evernote.this.showNetworkError();
                     }
                  }
               }

               @Override
               protected final void onPreExecute() {
                  Evernote.this.prepareViews();
                  Evernote.this.fileListView.showProgress();
                  if (EvernoteUtils.getArrangeMode() == 2 && EvernoteUtils.getNoteCount() > 1000) {
                     Evernote.this.fileListView.setLargeListHintVisible(true);
                  }
               }
            }.start(new Void[0]);
         }
      }
   }

   /**
    * Receives the web view's login result. Success hands over to onLoggedIn; failure hides the
    * progress bar, shows the given message and closes the login view.
    */
   final class OAuthCallback implements OAuthListener {

      private OAuthCallback() {}

      @Override
      public final void onLoginSuccess() {
         Evernote.this.onLoggedIn();
      }

      @Override
      public final void onLoginError(int messageResId) {
         Evernote.this.oAuthWebView.dismissProgressBar();
         ToastUtil.show(Evernote.this.getActivity(), messageResId, 0);
         Evernote.this.closeLoginView();
      }
   }

   /**
    * Runs before a save. results holds the local path, the target path and the Runnable that
    * performs the save, in that order, and a null results array does nothing. An empty target
    * saves at once; otherwise the save runs only if checkUploadQuota shows no dialog. A same-name
    * file in the selected note first asks to replace it (one match) or to upload anyway (several
    * matches).
    */
   final class PreSaveChecker extends BaseChecker {

      private PreSaveChecker() {}

      @Override
      public final void check(Object[] args, Object[] results) {
         if (results != null) {
            String localPath = (String) results[0];
            String targetPath = (String) results[1];
            final Runnable saveAction = (Runnable) results[2];
            if (TextUtils.isEmpty(targetPath)) {
               // With no target, the save skips the quota and name checks.
               saveAction.run();
            } else if (!Evernote.this.checkUploadQuota(localPath)) {
               CSFileItem item = (CSFileItem) Evernote.this.fileListView.getSelectedItem();
               if (item != null) {
                  List<CSFileData> sameNameFiles = CSFileDataUtils.findByName(Evernote.this.cachedFileList, item.data.getFileId(), StringUtil.getFileName(targetPath));
                  if (sameNameFiles != null && sameNameFiles.size() == 1) {
                     Context activity = Evernote.this.getActivity();
                     Runnable confirmAction = new Runnable() {
                        @Override
                        public final void run() {
                           saveAction.run();
                        }
                     };
                     String message = activity.getString(R.string.public_shouldOverwrite);
                     CustomDialog dialog = new CustomDialog(activity);
                     dialog.setTitleById(R.string.public_replace);
                     dialog.setPositiveButton(R.string.public_replace, new ReplaceConfirmListener(confirmAction));
                     dialog.setNegativeButton(R.string.public_cancel, new ReplaceCancelListener());
                     dialog.setMessage(message);
                     dialog.show();
                     return;
                  }

                  if (sameNameFiles != null && sameNameFiles.size() > 1) {
                     Context activity = Evernote.this.getActivity();
                     Runnable confirmAction = new Runnable() {
                        @Override
                        public final void run() {
                           saveAction.run();
                        }
                     };
                     String message = activity.getString(R.string.public_upload_same_name);
                     CustomDialog dialog = new CustomDialog(activity);
                     dialog.setTitleById(R.string.public_upload);
                     dialog.setPositiveButton(R.string.public_upload, new UploadConfirmListener(confirmAction));
                     dialog.setNegativeButton(R.string.public_cancel, new UploadCancelListener());
                     dialog.setMessage(message);
                     dialog.show();
                     return;
                  }
               }

               // Reached with no selection or no same-name match, so the save runs without asking.
               saveAction.run();
            }
         }
      }

      @Override
      public final EventType getEventType() {
         // Names the event this checker is registered for.
         return EventType.home_cloudstorage_evrnote_presavecheck;
      }
   }
}
