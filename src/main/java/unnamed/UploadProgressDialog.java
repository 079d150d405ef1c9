/*
 * Shared holder for the phone-side upload dialog, a progress bar plus a status line whose text
 * comes from UploadStatusText. createDialog builds the views and creates the Handler on the
 * calling thread; until it has run, resetProgress and cancelUpload do nothing and updateProgress
 * returns at once. The upload task passed to setProgressData is the one cancelUpload stops and
 * resetProgress detaches. updateProgress touches the views directly, so it belongs on the thread
 * that owns them, reachable through getHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.MaterialProgressBarHorizontal;

public final class UploadProgressDialog {
    /**
     * Created on the first getInstance call and then reused; each createDialog call replaces the
     * views it points to.
     */
    private static UploadProgressDialog instance = null;
    /**
     * Bound to the Looper of the thread that called createDialog; view updates from other threads
     * are posted through it.
     */
    private Handler handler = null;
    private long lastProgressValue = 0;
    /**
     * Time of the last status-text refresh; 0 ensures the first updateProgress after createDialog
     * rewrites the text.
     */
    private long lastUpdateTime = 0;
    private MaterialProgressBarHorizontal progressBar = null;
    private UploadTaskProgress mProgressData = null;
    private CustomDialog uploadDialog = null;
    private TextView textView = null;

    public static UploadProgressDialog getInstance() {
        if (instance == null) {
            instance = new UploadProgressDialog();
        }
        return instance;
    }

    public final void setProgressData(UploadTaskProgress progressData) {
        this.mProgressData = progressData;
    }

    /**
     * The listener is detached and the task dropped at once, while the view reset is posted; -1
     * restores the initial text that createDialog sets.
     */
    public final void resetProgress() {
        if (this.handler != null) {
            if (this.mProgressData != null) {
                this.mProgressData.setProgressListener(null);
            }
            this.mProgressData = null;
            this.handler.post(new Runnable() {
                public final void run() {
                    UploadProgressDialog.this.progressBar.setProgress(0);
                    UploadProgressDialog.this.progressBar.invalidate();
                    UploadProgressDialog.this.textView.setText(UploadStatusText.getText(-1, UploadProgressDialog.this.textView.getContext()));
                    UploadProgressDialog.this.textView.invalidate();
                }
            });
        }
    }

    /**
     * Does nothing when no dialog was created or it is not showing.
     */
    public final void dismissDialog() {
        if (this.uploadDialog != null && this.uploadDialog.isShowing()) {
            this.uploadDialog.dismiss();
        }
    }

    public final CustomDialog createDialog(Context context) {
        this.uploadDialog = new CustomDialog(context, CustomDialog.DialogStyle.info);
        this.uploadDialog.setTitle(context.getString(R.string.public_shareplay_upload_tip));
        View v = LayoutInflater.from(context).inflate(R.layout.public_tvmeeting_phone_uploadtip, null);
        this.textView = (TextView) v.findViewById(R.id.upload_progress_network);
        this.textView.setText(UploadStatusText.getText(-1, context));
        this.progressBar = (MaterialProgressBarHorizontal) v.findViewById(R.id.upload_progress_bar);
        this.progressBar.setProgress(0);
        this.progressBar.invalidate();
        this.uploadDialog.setView(v);
        // A touch outside does not close the dialog; only code dismisses it.
        this.uploadDialog.setCanceledOnTouchOutside(false);
        this.handler = new Handler();
        this.lastProgressValue = 0;
        this.lastUpdateTime = 0;
        return this.uploadDialog;
    }

    /**
     * From 90 on, the status text is looked up with 1 instead of the file size while the bar keeps
     * the real value, so progress 95 moves the bar to 95 and asks UploadStatusText for 1.
     */
    public final void updateProgress(long progress, long filesize) {
        if (this.progressBar != null && this.textView != null) {
            if (progress >= 90) {
                filesize = 1;
            }
            this.progressBar.setProgress((int) progress);
            this.progressBar.invalidate();
            // refresh the status text at most every 800 ms
            boolean inTimeSpan = System.currentTimeMillis() - this.lastUpdateTime <= 800;
            // Two calls 500 ms apart change only the bar the second time; a call 900 ms after the
            // last refresh also rewrites the text.
            if (!inTimeSpan) {
                this.lastUpdateTime = System.currentTimeMillis();
                this.textView.setText(UploadStatusText.getText(filesize, this.textView.getContext()));
                this.textView.invalidate();
            }
        }
    }

    public final Handler getHandler() {
        return this.handler;
    }

    /**
     * Does nothing unless the dialog exists and progress data is set; the callback runs right
     * after the text update is posted, so it can run before the text with 1 is shown.
     */
    public final void cancelUpload(final Runnable callback) {
        if (this.progressBar != null && this.handler != null && this.mProgressData != null) {
            this.mProgressData.stopTaskWithFast(new Runnable() {
                public final void run() {
                    UploadProgressDialog.this.handler.post(new Runnable() {
                        public final void run() {
                            UploadProgressDialog.this.textView.setText(UploadStatusText.getText(1, UploadProgressDialog.this.textView.getContext()));
                            UploadProgressDialog.this.textView.invalidate();
                        }
                    });
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }
}
