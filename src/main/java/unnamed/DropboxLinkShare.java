/*
 * Shares a local file as a Dropbox link. start() runs a ShareWorker on a background thread, which
 * maps the file to a remote path and reads its metadata. The worker then fetches a share link, or
 * asks the user about a same-size remote copy, or renames a conflicting remote copy and uploads
 * before fetching the link. Workers post back to the UI thread through UiThread.post and reach the
 * owner through a WeakReference, so results are dropped once the owner is collected. Cancellation
 * is a volatile flag, checked before each stage and before each posted runnable runs. The progress
 * dialog's cancel button or its dismissal calls currentTask.cancel().
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.main.cloud.storage.model.CSFileData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DropboxLinkShare {
    /**
     * Shared by every call to buildConflictFileName; SimpleDateFormat keeps mutable state, so that
     * method is synchronized to keep concurrent workers from interfering.
     */
    private static final SimpleDateFormat timestampFormat =
        new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private final Context context;
    final String mFilePath;
    private final ShareLinkCallback listener;
    private DownloadProgressDialog progressDialog;
    private CustomDialog existsDialog;
    /**
     * Worker of the current run; start() and the exists-dialog buttons replace it, and
     * CancelClickListener cancels whichever worker is stored here at the time of the click.
     */
    ShareWorker currentTask;

    /**
     * this method executed in ui thread
     */
    final void updateProgress(String text, boolean indeterminate, long current, long total) {
        // A missing or dismissed dialog is replaced by a new one bound to a new
        // CancelClickListener; a dialog still showing is reused, and show() then does nothing.
        if (progressDialog == null || !progressDialog.dialog.isShowing()) {
            progressDialog = new DownloadProgressDialog(context, new CancelClickListener(this));
            progressDialog.show();
        }
        progressDialog.show();
        progressDialog.resultText.setText(text);
        // Percentage from bytes: current 250 of total 1000 gives 25; the product is computed in
        // long before narrowing, and a zero or negative total shows 0 instead of dividing by zero.
        if (total > 0) {
            progressDialog.progressBar.setProgress((int) ((100 * current) / total));
        } else {
            progressDialog.progressBar.setProgress(0);
        }
        progressDialog.progressBar.setIndeterminate(indeterminate);
    }

    /**
     * Resetting the bar and the text leaves the dialog blank if it is shown again. The dismiss
     * also fires the dialog's dismiss listener, which calls CancelClickListener and so cancels
     * currentTask, unless the cancel button already did.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.dialog.isShowing()) {
            progressDialog.progressBar.setProgress(0);
            progressDialog.resultText.setText("");
            progressDialog.dialog.dismiss();
        }
    }

    /**
     * Receives the finished link on the UI thread; it is called only with a non-empty link.
     */
    public interface ShareLinkCallback {
        void onLinkReady(String link);

    }

    /**
     * Common cancellation support for the worker and its subtasks: a flag, a guard that throws,
     * and progress posting that stops once cancelled.
     */
    static abstract class ShareTask {
        protected final WeakReference<DropboxLinkShare> ownerRef;
        /**
         * Volatile because cancel() runs on the UI thread while the background worker reads the
         * flag.
         */
        volatile boolean cancelled = false;
        
        public ShareTask(WeakReference<DropboxLinkShare> ownerRef) {
            this.ownerRef = ownerRef;
        }
        
        protected final void postProgress(final String text, final boolean indeterminate,
                final long current, final long total) {
            // Checked here to avoid posting, and again inside the runnable because cancellation
            // may arrive while it waits in the UI queue.
            if (cancelled) {
                return;
            }
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) return;
                    
                    DropboxLinkShare owner = ownerRef.get();
                    if (owner != null) {
                        // Each posted update puts the bar in determinate mode, whatever
                        // indeterminate was passed.
                        owner.updateProgress(text, false, current, total);
                    }
                }
            }, false);
        }

        /**
         * CancelledException is unchecked, so it unwinds through processFile and the API calls to
         * ShareWorker.run, which ends the run without any message.
         */
        protected final void throwIfCancelled() throws CancelledException {
            if (cancelled) throw new CancelledException();
        }
        static final class CancelledException extends RuntimeException {
            private static final long serialVersionUID = 3655414804019423511L;
        }

        /**
         * Only sets the flag; subclasses override to pass the cancel on to listeners or subtasks
         * they own.
         */
        protected void cancel() {
            cancelled = true;
        }
        
    }

    /**
     * Holder filled by processFile: the local path, whether that path maps to a known cloud
     * location (needShareLink), and the remote metadata found for it, if any.
     */
    static final class DownloadTask extends ShareTask {
        final String mFilePath;
        boolean needShareLink;
        CSFileData remoteFileData;

        public DownloadTask(WeakReference<DropboxLinkShare> ownerRef, String filePath) {
            super(ownerRef);
            this.mFilePath = filePath;
        }
    }

    /**
     * Holds the file id whose share link is requested, so ShareWorker.cancel can flag that request
     * too.
     */
    static final class ShareLinkTask extends ShareTask {
        final String fileId;
        ShareLinkTask(WeakReference<DropboxLinkShare> ownerRef, String fileId) {
            super(ownerRef);
            this.fileId = fileId;
        }
    }

    static final class UploadTask extends ShareTask {
        private TransferListener uploadListener;
        private final String mFilePath;
        CSFileData uploadedFileData;

        UploadTask(WeakReference<DropboxLinkShare> ownerRef, String filePath) {
            super(ownerRef);
            this.mFilePath = filePath;
        }
        
        /**
         * Any listener from an earlier call is cancelled first, so only the new transfer reports
         * progress. When noUpdate is false and the Dropbox app is installed and logged in, the
         * local file is then opened in it through DropboxUtil.
         */
        final void upload(CloudStorageApi api, boolean noUpdate) throws CloudStorageException {
            if (uploadListener != null) {
                uploadListener.cancel();
            }
            uploadListener = new TransferListener() {
                
                @Override
                public void onStarted() {
                }

                // Set when the listener is created, so callbacks are throttled to one per 200 ms
                // from the start: calls at 150, 250 and 380 ms post only at 250.
                long lastUpdate = System.currentTimeMillis();
                @Override
                public void onProgress(long current, long total) {
                    long curTime = System.currentTimeMillis();
                    if (lastUpdate + 200 > curTime)
                        return;
                    lastUpdate = curTime;
                    // With current 300 and total 1200 the text is "25%"; an unknown total of 0
                    // gives "0%".
                    final String text = String.format("%d%%", (total > 0 ? 100 * current / total : 0));
                    
                    postProgress(text, false, current, total);
                }

                @Override
                public boolean isCancelled() {
                    // Lets the upload API poll this task's flag and stop the transfer early.
                    return cancelled;
                }

                @Override
                public void onFinished(String remoteFile) {
                }
                
            };
            uploadedFileData = api.uploadFile("/Docs Suite", mFilePath, uploadListener);
            // A cancel during the upload discards the result and skips opening Dropbox.
            throwIfCancelled();
            if (!noUpdate && 
                DropboxUtil.isDropboxInstalled() && DropboxUtil.isDropboxLoggedIn()) {
                DropboxLinkShare owner = ownerRef.get();
                if (owner != null) {
                    DropboxUtil.openDropbox(owner.context, mFilePath, null);
                }
            }
        }
        
        @Override
        protected final void cancel() {
            // Also cancels the transfer listener so a running upload sees the cancellation.
            super.cancel();
            if (uploadListener != null) {
                uploadListener.cancel();
            }
        }

    }
    
    /**
     * Runnable executed on a background thread; it keeps references to its subtasks so one
     * cancel() reaches whatever stage is running.
     */
    static class ShareWorker extends ShareTask implements Runnable {
        private final File localFile;
        private DownloadTask downloadTask;
        /**
         * Volatile because uploadFile assigns it on the worker thread while cancel() may read it
         * from the UI thread.
         */
        private volatile UploadTask uploadTask;
        private ShareLinkTask linkTask;
        private boolean needShareLink;

        ShareWorker(WeakReference<DropboxLinkShare> ownerRef, String filePath) {
            super(ownerRef);
            this.localFile = new File(filePath);
        }
        
        /**
         * Throws at once if cancelled. Otherwise the UI runnable hides the progress dialog and
         * shows a prompt with the remote modify date. The prompt offers to rebuild (rename the
         * remote copy and upload again) or to get the link of the existing file.
         */
        private void showExistingFileDialog(final CSFileData fileData, boolean needShareLink) {
            throwIfCancelled();
            UiThread.post(new Runnable() {
                public void run() {
                    DropboxLinkShare owner = ownerRef.get();
                    if (owner == null)
                        return;
                    
                    if (cancelled) return;
                    // to hide progress bar before show the dialog.
                    owner.dismissProgressDialog();

                    // The prompt is built once per owner and reused; later calls only replace its
                    // message.
                    if (owner.existsDialog == null) {
                        owner.existsDialog = new DismissOnBackDialog(owner, owner.context);
                        owner.existsDialog.setCanceledOnTouchOutside(true);
                        owner.existsDialog.setCancelable(true);
                        owner.existsDialog.disableCollectDilaogForPadPhone();
                        owner.existsDialog.setNegativeButton(R.string.public_share_dropbox_link_file_exists_tip_rebuild, 
                                new RebuildLinkClickListener(owner, fileData));
                        owner.existsDialog.setPositiveButton(R.string.public_share_dropbox_link_file_exists_tip_get, 
                                new GetExistingLinkClickListener(owner, fileData));
                    }
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd");
                    String msg = owner.context.getString(R.string.public_share_dropbox_link_file_exists_tip,
                            fmt.format(new Date(fileData.getModifyTime())));
                    owner.existsDialog.setMessage(msg);
                    owner.existsDialog.show();
                }
            }, false);
        }

        /**
         * A null or empty link shows a network error toast and logs a failure event; otherwise the
         * callback gets the link and a success event is logged. The progress dialog is dismissed
         * in both cases.
         */
        private void postLinkResult(final String link, final String errMsg) {
            if (cancelled)  return;
            
            UiThread.post(new Runnable() {
                public void run() {
                    if (cancelled) return;
                    
                    DropboxLinkShare owner = ownerRef.get();
                    if (owner == null) 
                        return;
                    
                    if (StringUtil.isEmpty(link)) {
                        ToastUtil.show(owner.context, R.string.documentmanager_loginView_toastNetError,
                            Toast.LENGTH_LONG);
                        OfficeApp.getInstance().getEventTracker().trackEvent("public_share_file_via_dropbox_fail");
                    } else {
                        owner.listener.onLinkReady(link);
                        OfficeApp.getInstance().getEventTracker().trackEvent("public_share_file_via_dropbox_success");
                    }
                    owner.dismissProgressDialog();
                }
            }, false);
        }
        
        /**
         * Maps the local path to a remote path and looks up its metadata. It then fetches a link,
         * asks the user, or renames a conflicting copy and uploads.
         */
        protected void processFile(CloudStorageApi api) throws CloudStorageException {
            throwIfCancelled();
            downloadTask = new DownloadTask(ownerRef, localFile.getAbsolutePath());
            final DownloadTask dTask = downloadTask;
            dTask.needShareLink = true;
            String cloudCachePath = OfficeApp.getInstance().getPathStorage().getCloudCachePath();
            File savePath = new File(OfficeApp.getInstance().getPathStorage().getSdcardPath(), "Android/data/com.dropbox.android/files");
            final String cachePath = savePath.getAbsolutePath();
            String remotePath = null;
            int offset = -1;
            // Under the cloud cache root the first folder below the root is dropped: with root /c,
            // /c/acct/Docs/a.doc gives /Docs/a.doc; without a second separator only the file name
            // is used.
            if (dTask.mFilePath.startsWith(cloudCachePath)) {
                offset = dTask.mFilePath.indexOf(File.separator, OfficeApp.getInstance().getPathStorage().getCloudCachePath().length());
                if (offset > 0)
                    offset = dTask.mFilePath.indexOf(File.separator, offset + 1);
                if (offset < 0) {
                    remotePath = StringUtil.getFileName(dTask.mFilePath);
                } else {                    
                    remotePath = dTask.mFilePath.substring(offset);
                }
            } else if (dTask.mFilePath.startsWith(cachePath)) {
                // Inside the Dropbox app's local files folder the remote path is what follows the
                // folder named after "scratch": .../files/u1/scratch/Docs/a.doc gives /Docs/a.doc.
                offset = dTask.mFilePath.indexOf("scratch", 
                     (OfficeApp.getInstance().getPathStorage().getSdcardPath() + File.separator 
                             + "Android/data/com.dropbox.android/files").length());
                if (offset > 0)
                    offset = dTask.mFilePath.indexOf(File.separator, offset + 1);
                if (offset < 0) {
                    remotePath = StringUtil.getFileName(dTask.mFilePath);
                } else {
                    remotePath = dTask.mFilePath.substring(offset);
                }
            } else {
                // Any other file is looked up by name in /Docs Suite, and needShareLink is
                // cleared.
                remotePath = "/Docs Suite/" + StringUtil.getFileName(dTask.mFilePath);
                dTask.needShareLink = false;
            }
            try {
                dTask.remoteFileData = api.getFileMetadata(remotePath); 
            } catch (CloudStorageException err) {
                // Error code -2 leaves the metadata null and the flow goes on; any other error
                // propagates to run().
                if (-2 != err.getErrorCode()) {
                    throw err;
                }
            }
            needShareLink = downloadTask.needShareLink;
            CSFileData remoteFileData = downloadTask.remoteFileData;
            if (remoteFileData != null && remoteFileData.getFileId() != null) {
            }
            // If a cloud-mapped file is found, its link is fetched directly. Otherwise a same-size
            // remote copy prompts the user, and a copy of different size is renamed to a conflict
            // name before uploading.
            if (remoteFileData != null) {
                if (needShareLink) {
                    fetchShareLink(api, remoteFileData);
                    return;
                } else {
                    if (remoteFileData.getFileSize() == localFile.length()) {
                        showExistingFileDialog(remoteFileData, needShareLink);
                        return;
                    } else {
                        // The conflict name is built from the file name part of the remote file
                        // id.
                        api.renameFile(remoteFileData.getFileId(), buildConflictFileName(
                            StringUtil.getFileName(remoteFileData.getFileId())));
                    }
                }
            } else if (needShareLink) {
                // A cloud-mapped path with no metadata falls back to the same name in /Docs Suite,
                // with the same size check.
                String cloudFilePath = "/Docs Suite/" + StringUtil.getFileName(localFile.getAbsolutePath());
                remoteFileData = null;
                try {
                    remoteFileData = api.getFileMetadata(cloudFilePath); 
                } catch (CloudStorageException err) {
                    if (-2 != err.getErrorCode()) {
                        throw err;
                    }
                }
                if (remoteFileData != null) {
                    if (remoteFileData.getFileSize() == localFile.length()) {
                        showExistingFileDialog(remoteFileData, needShareLink);
                        return;
                    } else {
                        api.renameFile(remoteFileData.getFileId(), buildConflictFileName(
                            StringUtil.getFileName(remoteFileData.getFileId())));
                    }
                }
            } 
            // Reached when nothing exists remotely or a conflicting copy was renamed.
            uploadFile(api);
        }

        protected final void fetchShareLink(CloudStorageApi api, CSFileData fileData) 
                throws CloudStorageException {
            throwIfCancelled();
            // Stored so cancel() can flag this request while getShareLink runs.
            linkTask = new ShareLinkTask(ownerRef, fileData.getFileId());
            String shareLink = api.getShareLink(linkTask.fileId);
            postLinkResult(shareLink, StringUtil.isEmpty(shareLink) ? "share link is empty for unknown reason" : "");
        }

        protected final void uploadFile(CloudStorageApi api) throws CloudStorageException {
            throwIfCancelled();
            uploadTask = new UploadTask(ownerRef, localFile.getAbsolutePath());
            // A cancel between the check above and this assignment could not reach the new task
            // through cancel(), so the flag is copied over here.
            if (cancelled) uploadTask.cancel();
            // needShareLink is passed as noUpdate, so the Dropbox app is opened only for files not
            // mapped to a cloud location.
            uploadTask.upload(api, needShareLink);
            // A null result becomes a RuntimeException, which run() reports as a failure unless
            // cancelled.
            if (uploadTask.uploadedFileData == null) {
                throw new RuntimeException("cs file data from upload model is null"); 
            }
            fetchShareLink(api, uploadTask.uploadedFileData);
        }
        
        /**
         * Flags this worker and each subtask created so far; subtasks created later see the flag
         * through throwIfCancelled.
         */
        @Override
        protected final void cancel() {
            super.cancel();
            if (downloadTask != null)
                downloadTask.cancel();
            if (uploadTask != null)
                uploadTask.cancel();
            if (linkTask != null)
                linkTask.cancel();
        }

        @Override
        public void run() {
            try {
                // The API is looked up under the key "dropbox"; a null result is reported like any
                // other failure.
                CloudStorageApi dropboxApi = CloudStorageManager.getInstance().getApi("dropbox");
                if (dropboxApi == null) {
                    throw new RuntimeException("get dropbox api failed");
                }
                processFile(dropboxApi);
            } catch (ShareTask.CancelledException cancelled) {
                // noop 
            } catch (Throwable e) {
                // Errors after a cancel are dropped silently; others show the failure toast
                // through postLinkResult.
                if (!this.cancelled) {
                    postLinkResult(null, e.getMessage());
                }
            }
        }
        
    }
    
    /**
     * A fileName without a dot gets the suffix and no extension. For "a.b.doc" the name
     * part is "a.b", and "(<conflict text><timestamp>)" goes before the extension.
     */
    static synchronized String buildConflictFileName(String fileName) {
        int dot = fileName.lastIndexOf(".");
        String name = dot < 0 ? fileName : fileName.substring(0, dot);
        String extension = dot < 0 ? "" : "." + StringUtil.getExtension(fileName);

        // The conflict text comes from app resources, so it follows the app's locale.
        String conflictStr = OfficeApp.getInstance().getString(R.string.documentmanager_livespace_upload_conflict);
        String dateStr = timestampFormat.format(new Date());
        String newName = name + "(" + conflictStr + dateStr + ")" + extension;
        
        return newName;
    }
    
    /**
     * Only stores its arguments; nothing runs until start().
     */
    public DropboxLinkShare(Context context, String filePath, ShareLinkCallback listener) {
        this.context = context;
        this.mFilePath = filePath;
        this.listener = listener;
    }
    
    public final void start() {
        // currentTask is set before the progress dialog exists, so a cancel click on that dialog
        // reaches this worker.
        currentTask = new ShareWorker(new WeakReference<DropboxLinkShare>(this), mFilePath);
        BackgroundTask.execute(currentTask);
        updateProgress("", true, 0, 0); // start show or update text
    }
}
