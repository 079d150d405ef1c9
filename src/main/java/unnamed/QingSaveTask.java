/*
 * Save task for cloud documents. After a failed cloud save it shows dialogs; after any other save
 * it starts an upload and tracks it through a listener kept in ServiceRegistry under
 * qing-upload-listener. UploadStep reads that same entry during exit to wait for a running upload.
 * The file name offered for saving is the document's display name, or its file name when the
 * display name is null.
 */
package unnamed;

import cn.norvavio.moffice.writer.Writer;

public final class QingSaveTask extends BaseSaveTask {
    private CloudFiles.FileNameProvider fileNameProvider;

    public QingSaveTask(Writer writer, SaveCallback callback) {
        super(writer, callback);
        this.fileNameProvider = new CloudFiles.FileNameProvider() {
            @Override
            public final String getFileName() {
                String displayName = QingSaveTask.this.getRenderCache().getDocInfo().getDisplayName();
                return displayName == null ? QingSaveTask.this.getRenderCache().getDocInfo().getFileName() : displayName;
            }
        };
    }

    /**
     * Cancels the upload for path and drops the registered upload listener.
     */
    public static void clearUploadListener(String path) {
        DropboxUtil.cancelUpload(path);
        ServiceRegistry.remove("qing-upload-listener");
    }

    private static boolean canUploadToQing(String path) {
        return DropboxUtil.isLoggedIn() && DropboxUtil.isCloudFile(path);
    }

    /**
     * Registers only for a cloud file while logged in; the factory binds its new listener to path.
     */
    public static void registerUploadListener(final String path) {
        if (canUploadToQing(path)) {
            // ServiceRegistry receives a factory rather than a listener; the listener is built and
            // attached to path inside create().
            ServiceRegistry.register("qing-upload-listener", new ServiceRegistry.Factory() {
                @Override
                public final Object create() {
                    QingUploadMonitor uploadListener = new QingUploadMonitor();
                    DropboxUtil.setUploadListener(path, uploadListener);
                    return uploadListener;
                }
            });
        }
    }

    @Override
    public final void onSaveFinished(SaveType saveType, int result) {
        boolean pathChanged = false;
        // A qing_save ending with result 2 shows a dialog and returns before super.onSaveFinished.
        // The dialog's choices then retry, cancel through complete(true, saveTarget), or, while
        // exiting, go on to the confirm-discard dialog.
        if (saveType == SaveType.qing_save && result == 2) {
            if (this.exiting) {
                DialogUtil.showUploadFailedDialog(getRenderCache().getContext(), new QingSaveRetryRunnable(this), new QingSaveUploadRunnable(this), new QingSaveCancelRunnable(this));
                return;
            }
            DialogUtil.showSaveFailedDialog(getRenderCache().getContext(), new QingSaveRetryRunnable(this), new QingSaveCancelRunnable(this));
            return;
        }
        String path = getRenderCache().getDocInfo().getPath();
        String openPath = getRenderCache().getDocInfo().getOpenPath();
        if (!path.equals(openPath)) {
            pathChanged = true;
        }
        // After a save to a new path, the upload for the old open path is cancelled and its
        // listener removed. For example, open a.doc and save as b.doc: the upload for a.doc is
        // dropped, and a qing_save then registers a listener for b.doc.
        if (pathChanged && canUploadToQing(openPath)) {
            clearUploadListener(openPath);
        }
        if (saveType == SaveType.qing_save) {
            registerUploadListener(path);
            DropboxUtil.upload(this.writer, path);
            // Null when registerUploadListener skipped registration because the user is not logged
            // in or the path is not a cloud file.
            QingUploadMonitor uploadListener = (QingUploadMonitor) ServiceRegistry.get("qing-upload-listener");
            if (uploadListener != null) {
                uploadListener.markStarted();
            }
        }
        super.onSaveFinished(saveType, result);
    }

    @Override
    protected final CloudFiles.FileNameProvider getFileNameProvider() {
        return this.fileNameProvider;
    }

    @Override
    protected final boolean canUpload(String path) {
        return canUploadToQing(path);
    }
}
