// Stands in for the share-play service's file upload (part of the share-play client no registry
// serves). Plain: nothing is uploaded; the progress dialog is reset and closed.
package unnamed;

public final class UploadTask {
    private final UploadProgressDialog progress;

    public UploadTask(SharePlayManager manager, UploadProgressDialog progress) {
        this.progress = progress;
    }

    public void reset() {
        progress.resetProgress();
    }

    public void onFinish() {
        progress.dismissDialog();
    }
}
