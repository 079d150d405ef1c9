package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

import java.io.File;

/**
 * Opens the document a roaming record names, from its path on this device, or else the roaming service's copy
 * (downloaded to its cache, cache/qing/&lt;id&gt;/&lt;name&gt;, which a save sends back under that id).
 */
public final class RecordOpener {
    private static final RecordOpener INSTANCE = new RecordOpener();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RecordOpener getInstance() {
        return INSTANCE;
    }

    /** In this app's own editors, as the document manager opens files. */
    public void openInWps(Context context, RoamingFileData record) {
        open(context, record, true);
    }

    /** In whichever app the system picks. */
    public void openDefault(Context context, RoamingFileData record) {
        open(context, record, false);
    }

    private void open(final Context context, RoamingFileData record, final boolean own) {
        if (record.path == null || !new File(record.path).exists()) {
            if (DropboxUtil.isLinked()) {
                QingServiceHolder.instance.downloadFile(record.fileId, record.name, null, true, new QingCallback.Stub() {
                    public void onSuccess(String path) {
                        MAIN.post(() -> open(context, path, own));
                    }

                    public void onError(int code, String message) {
                        MAIN.post(() -> ToastUtil.show(context, R.string.documentmanager_qing_roamingdoc_no_network_operation_fail, Toast.LENGTH_SHORT));
                    }
                });
            }
            return;
        }
        open(context, record.path, own);
    }

    private void open(Context context, String path, boolean own) {
        Intent intent = own ? OfficeApp.getInstance().createOpenIntent(null, path, null, false, null, false, true)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
