/*
 * Wraps a CustomDialog that shows a progress bar and a status text while a Dropbox link is being
 * made. The layout is picked by device type. The cancel button and any dismissal both reach the
 * supplied cancel listener. A cancelRequested flag makes sure that listener runs at most once per
 * showing. Showing the dialog resets that flag.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.MaterialProgressBarHorizontal;

public final class DownloadProgressDialog {

    CustomDialog dialog;
    private Context context;
    private View.OnClickListener cancelListener;
    MaterialProgressBarHorizontal progressBar;
    TextView resultText;
    /**
     * Set before the listener is called from the button, so the dismiss that follows does not call
     * it a second time; cleared on each show.
     */
    boolean cancelRequested;
    
    public DownloadProgressDialog(Context context, View.OnClickListener cancelListener) {
        this.context = context;
        this.cancelListener = cancelListener;
        
        // Back press runs the base handling, then dismisses, which sends the dismissal through the
        // dismiss listener below.
        dialog = new CustomDialog(this.context) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                dismiss();
            }
        }  ;
         
        View downbar;
        // The phone layout and the tablet layout must both contain downloadbar and resultView,
        // since both views are looked up below.
        if (DeviceUtil.isPhone(this.context)) {
            downbar = LayoutInflater.from(this.context).inflate(R.layout.phone_home_download_dialog, null);
        } else {
            downbar = LayoutInflater.from(this.context).inflate(R.layout.public_cloudstorage_download, null);
        }
        progressBar = (MaterialProgressBarHorizontal)downbar.
                findViewById(R.id.downloadbar);
        // Starts indeterminate until DropboxLinkShare.updateProgress sets a mode and progress.
        progressBar.setIndeterminate(true);
        
        resultText = (TextView)downbar.findViewById(R.id.resultView);
        dialog.setView(downbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.disableCollectDilaogForPadPhone();
        dialog.setContentMinHeight(downbar.getHeight());
        dialog.setPositiveButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DownloadProgressDialog.this.cancelListener != null) {
                    cancelRequested = true;
                    DownloadProgressDialog.this.cancelListener.
                        onClick(DownloadProgressDialog.this.dialog.getPositiveButton());
                }
            }
        });
        // Any dismissal, whether by back press, touch outside or a call to dismiss() in code,
        // counts as a cancel unless the button already reported it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!cancelRequested) {
                    if (DownloadProgressDialog.this.cancelListener != null) {
                        cancelRequested = true;
                        DownloadProgressDialog.this.cancelListener.onClick(
                            DownloadProgressDialog.this.dialog.getPositiveButton());
                    }
                }
            }
        });
        
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                cancelRequested = false;
            }
        });
        dialog.setTitleById(R.string.public_share_dropbox_create_link_lable);
    }
    
    /**
     * Does nothing while the dialog is already showing, so repeated calls neither reset the flag
     * nor reshow it.
     */
    public final void show() {
        if (!dialog.isShowing()) {
            progressBar.setMax(100);
            cancelRequested = false;
            dialog.show();
        }
    }
}
