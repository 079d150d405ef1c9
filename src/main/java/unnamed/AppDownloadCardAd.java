/*
 * Click handler for a whole ad card that downloads or launches the promoted app. The constructor
 * hooks the card's clicks and reads the starting state through setup. Each click then acts on the
 * stored state: it starts a download when the app is neither installed nor on disk, warns when a
 * completed file is gone, or launches an installed app.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class AppDownloadCardAd extends AbstractAppAd {

    public AppDownloadCardAd(View card, CommonBean bean, AdView adView) {
        super(bean, adView);

        card.setOnClickListener(this);
        setup();
    }

    @Override
    public void onStateChanged(DownloadManager.DownloadState state, String packageName, int progress) {
        // Unlike the button variant, this takes every callback regardless of package name.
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
                // The owning AdView hears of the click only when a download is actually enqueued.
                adView.onAdClicked(v);
                DownloadTaskManager.getInstance().enqueue(mPackageName, mUrl, mPath, sourceTag, this);
            }
            break;
        case COMPLETE:
            if (!DownloadUtil.fileExists(mPath)) {
                ToastUtil.show(OfficeApp.getInstance(), R.string.public_fileNotExist, Toast.LENGTH_LONG);
            }
            break;
        case INSTALLED:
            launchApp();
            break;
        default:
            break;
        }

    }
}
