/*
 * Download trigger attached to an existing view. Building one tags the view with the package name,
 * reads the current state, and then acts at once as if the view had been clicked, so constructing
 * it starts a download when the app is neither installed nor on disk. State callbacks for other
 * packages are ignored by comparing against the view's tag.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class AppDownloadButtonAd extends AbstractAppAd {

    private View view;
    
    public AppDownloadButtonAd(View button, CommonBean bean, AdView adView) {
        super(bean, adView);
        view = button;
        view.setTag(mPackageName);

        setup();
        onClick(view);
    }

    @Override
    public final void onStateChanged(DownloadManager.DownloadState state, String packageName, int progress) {
        // Another instance built on the same view overwrites the tag, after which this one ignores
        // every callback.
        if (!packageName.equals((String) view.getTag())) {
            return;
        }
        this.state = state;
    }

    @Override
    public final void onClick(View v) {
        switch (state) {
        case NONE:
        case WAIT:
        case PAUSE:
            if (!DownloadUtil.isAppInstalled(mPackageName) && !DownloadUtil.fileExists(mPath)) {
                if (!NetworkUtil.isConnected(OfficeApp.getInstance())) {
                    ToastUtil.show(OfficeApp.getInstance(), R.string.documentmanager_qing_roamingdoc_no_network_operation_fail, Toast.LENGTH_SHORT);
                    break;
                }
                bean._ga_position = GaTracker.getPosition(AdPresenter.AdType.downloadad.name());
                RoamingDocHelper.track(bean);
                DownloadTaskManager.getInstance().enqueue(mPackageName, mUrl, mPath, sourceTag,this);
                Toast.makeText(OfficeApp.getInstance(), R.string.documentmanager_auto_update_title, Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }
}
