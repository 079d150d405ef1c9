/*
 * Builds the full-screen TV tip shown during an upload and keeps one shared instance. createDialog
 * inflates the layout, sets the tip text and its color, hides the network line, and applies
 * WindowStyler's full-screen and status-bar settings to the builder's window. It returns the
 * builder without showing it, and keeps the network view and a new Handler in fields.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

public final class UploadTipDialog {
    private static UploadTipDialog instance = null;
    private Handler handler = null;
    private TextView networkText = null;

    public static UploadTipDialog getInstance() {
        if (instance == null) {
            instance = new UploadTipDialog();
        }
        return instance;
    }

    public static void releaseInstance() {
    }

    public final CustomDialog.Builder createDialog(Context context) {
        CustomDialog.Builder dialogLayout = new CustomDialog.Builder(context, R.style.Dialog_Fullscreen_TV_push_animations);
        View v = LayoutInflater.from(context).inflate(R.layout.public_tvmeeting_tv_uploadtip, null);
        ((TextView) v.findViewById(R.id.uploadtxt)).setTextColor(context.getResources().getColor(R.color.public_home_tv_meeting_tv_uploadtxt));
        ((TextView) v.findViewById(R.id.uploadtxt)).setText(context.getString(R.string.public_shareplay_upload_tip));
        // Kept in a field, but hidden when the dialog is built.
        this.networkText = (TextView) v.findViewById(R.id.networktxt);
        this.networkText.setVisibility(View.GONE);
        WindowStyler.setFullScreen(dialogLayout.getWindow(), true);
        WindowStyler.setStatusBarLight(dialogLayout.getWindow(), false);
        dialogLayout.setContentView(v);
        // Each call replaces the Handler with one bound to the calling thread's Looper.
        this.handler = new Handler();
        return dialogLayout;
    }
}
