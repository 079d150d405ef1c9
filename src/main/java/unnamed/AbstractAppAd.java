/*
 * Base for ads that promote an installable app: it derives a local download path from the bean's
 * click URL and tracks the download state that each subclass's onClick switches on. Subclasses
 * call setup from their constructor. setup reports the installed, file-on-disk or task state
 * through onStateChanged and, unless the app is installed, registers with DownloadManager for
 * later updates.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;

import java.io.File;

public abstract class AbstractAppAd implements View.OnClickListener, DownloadManager.Listener {

    protected CommonBean bean;
    protected AdView adView;
    protected String mUrl;
    protected String mPackageName;
    protected String mPath;
    protected String sourceTag = "info_card_apk";

    protected String buttonText;
    protected DownloadManager.DownloadState state = DownloadManager.DownloadState.NONE;

    public AbstractAppAd(CommonBean bean, AdView adView) {
        this.bean = bean;
        mPackageName = bean.pkg;
        buttonText = bean.button;
        mUrl = bean.click_url;
        StringBuilder sb = new StringBuilder().append(DownloadUtil.getDownloadDir());
        // The query string is dropped before the file is named, so "dir/a.apk?x=1" and
        // "dir/a.apk?x=2" share one path; a "?" at index 0, or no "?" at all, keeps the whole URL.
        int position = mUrl.indexOf("?");
        String fileName;
        if(position > 0 && position < mUrl.length()){
            fileName = StringUtils.toFileName(mUrl.substring(0,position));
        }else{
            fileName = StringUtils.toFileName(mUrl);
        }
        mPath = sb.append(fileName).toString();
        this.adView = adView;
    }

    protected static String getText(int id) {
        return OfficeApp.getInstance().getResources().getString(id);
    }

    protected final void launchApp() {
        // If the launch throws, for example when there is no launch intent, control drops to the
        // same toast shown for an uninstalled app.
        if (DownloadUtil.isAppInstalled(mPackageName)) {
            try {
                PackageManager packageManager = OfficeApp.getInstance().getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(mPackageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                OfficeApp.getInstance().startActivity(intent);
                return;
            } catch (Exception e) {
            }
        }
        ToastUtil.show(OfficeApp.getInstance(), R.string.home_third_app_uninstall, Toast.LENGTH_LONG);
    }

    protected final void setup() {
        if (DownloadUtil.isAppInstalled(mPackageName)) {
            onStateChanged(DownloadManager.DownloadState.INSTALLED, mPackageName, 100);
        } else {
            // A file already on disk counts as COMPLETE before any download task is consulted.
            boolean exists = !TextUtils.isEmpty(mPath) && new File(mPath).exists();
            if (exists) {
                onStateChanged(DownloadManager.DownloadState.COMPLETE, mPackageName, 100);
            } else {
                int taskState = DownloadTaskManager.getInstance().getTaskState(mPackageName);
                int progress = DownloadManager.getProgress(mPackageName);
                // Task values other than -1 to 2 leave state unchanged, so NONE or the last
                // callback value is reported.
                switch (taskState) {
                case -1:
                    state = DownloadManager.DownloadState.NONE;
                    break;
                case 0:
                    state = DownloadManager.DownloadState.WAIT;
                    break;
                case 1:
                    state = DownloadManager.DownloadState.PROGRESS;
                    break;
                case 2:
                    state = DownloadManager.DownloadState.PAUSE;
                    break;
                }
                onStateChanged(state, mPackageName, progress);
            }
            // Skipped for installed apps, which then get no later callbacks from here.
            DownloadManager.register(mPackageName, this);
        }
    }
}
