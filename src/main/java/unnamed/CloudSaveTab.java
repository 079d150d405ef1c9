package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import cn.norvavio.moffice.R;

/**
 * The roaming cloud as a save destination: the file is written to a cache folder first, then
 * uploaded to the signed-in account's root folder. Without an account save stays off.
 */
public class CloudSaveTab extends SaveTab {
    private final Activity activity;
    private final SaveAsTabHost tabHost;
    private final TextView view;

    public CloudSaveTab(Activity activity, SaveAsTabHost tabHost) {
        this.activity = activity;
        this.tabHost = tabHost;
        view = new TextView(activity);
    }

    private static QingServiceCore core() {
        QingServiceCore core = QingServiceHolder.instance;
        return core != null && core.isLoggedIn() ? core : null;
    }

    public void setFilterType(String extension) {
    }

    /** The server keeps one file per name and replaces it, so no question is asked. */
    public String findExistingFile(String filePath) {
        return null;
    }

    public void refresh() {
        boolean signedIn = core() != null;
        view.setText(signedIn ? R.string.misc_cloud_signed_in : R.string.misc_cloud_signed_out);
        tabHost.setSaveEnabled(signedIn && tabHost.hasFileName());
        // only the local tab's browsing below the storage root hides the tabs
        tabHost.setTabVisible(true);
    }

    public String getTag() {
        return "cloud_storage_tab";
    }

    /** Back from the cloud tab closes the dialog unsaved. */
    public void goBack() {
        tabHost.dismiss();
    }

    public View getView() {
        return view;
    }

    public String getPathPrefix() {
        return "";
    }

    public void saveLocal(String filePath, boolean showOverWriteTips) {
    }

    public void createFolder() {
    }

    public String getSaveDir(String filePath) {
        return new File(activity.getCacheDir(), "cloud_save").getPath() + File.separator;
    }

    public boolean isCloud() {
        return true;
    }

    @Override
    public void uploadFile(String localPath, String fileName, boolean overwrite, final CallbackUtil.Callback<String> callback) {
        QingServiceCore core = core();
        if (core == null) {
            callback.onResult(null);
            return;
        }
        core.uploadFile(null, localPath, null, fileName, new QingCallback.Stub() {
            public void onSuccess(String result) {
                callback.onResult(result);
            }

            public void onError(int code, String message) {
                callback.onResult(null);
            }
        });
    }
}
