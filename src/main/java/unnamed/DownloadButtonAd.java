/*
 * Drives one button through an app ad's download lifecycle: the button text follows download-state
 * callbacks, and clicks act on the last recorded state. A click in an idle or waiting state opens
 * the app or installs a finished file when either is possible. Otherwise it records the click and
 * queues a download. A completed download is installed and an installed app is launched. The
 * button's tag holds the package name and filters out callbacks meant for other ads.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;

import java.util.HashMap;

public final class DownloadButtonAd extends AbstractAppAd {
    private Button actionButton;

    public DownloadButtonAd(Button button, View view, CommonBean commonBean, AdView adView) {
        super(commonBean, adView);
        this.actionButton = button;
        // The tag marks which package's callbacks this button accepts in onStateChanged.
        this.actionButton.setTag(this.mPackageName);
        this.actionButton.setOnClickListener(this);
        // When a root view is given, taps anywhere on it act like a button tap.
        if (view != null) {
            view.setOnClickListener(this);
        }
        setup();
    }

    @Override
    public final void onStateChanged(DownloadManager.DownloadState downloadState, String str, int i) {
        // Only a callback for the button's package (its tag) changes the state.
        if (str.equals((String) this.actionButton.getTag())) {
            // The state changes only for matching callbacks, so clicks act on this package's
            // latest state.
            this.state = downloadState;
            switch (downloadState) {
                case WAIT:
                case PAUSE:
                    this.actionButton.setText(getText(R.string.public_waiting_download));
                    return;
                case RESUME:
                case PROGRESS:
                    // Example: progress 42 fills the percent placeholder, so the label shows 42 in
                    // the downloading text.
                    this.actionButton.setText(String.format(getText(R.string.public_downloading_percent), new Object[]{Integer.valueOf(i)}));
                    return;
                case COMPLETE:
                    this.actionButton.setText(getText(R.string.public_installd));
                    return;
                case INSTALLED:
                    // Stops listening once the app is installed, so the button keeps the open
                    // label.
                    DownloadManager.unregister(this);
                    this.actionButton.setText(getText(R.string.public_open));
                    return;
                default:
                    // Any other state shows the bean's button text, or the default download label
                    // when that text is empty.
                    if (TextUtils.isEmpty(this.buttonText)) {
                        this.actionButton.setText(getText(R.string.public_download_immediately));
                        return;
                    } else {
                        this.actionButton.setText(this.buttonText);
                        return;
                    }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        String name = AdPresenter.AdType.downloadad.name();
        HashMap<String, String> gaEvent = this.bean.getGaEvent();
        // RESUME and PROGRESS fall to default, so clicks are ignored while a download runs.
        switch (this.state) {
            case WAIT:
            case PAUSE:
            case NONE:
                // If an installed app can be opened or an existing file installed, the click ends
                // there, with no tracking or download.
                if (!DownloadUtil.openIfInstalled(this.mPackageName) && !DownloadUtil.installIfExists(this.mPath)) {
                    // Without a network connection, nothing is tracked or queued; only a toast
                    // appears.
                    if (!NetworkUtil.isNetworkAvailable(OfficeApp.getInstance())) {
                        ToastUtil.show(OfficeApp.getInstance(), R.string.documentmanager_qing_roamingdoc_no_network_operation_fail, 0);
                        return;
                    }
                    // Position and tracking are recorded before the click callback and the
                    // enqueue.
                    this.bean._ga_position = GaTracker.getPosition(AdPresenter.AdType.downloadad.name());
                    RoamingDocHelper.track(this.bean);
                    this.adView.onAdClicked(view);
                    // This object is passed as the listener, so later state changes reach
                    // onStateChanged.
                    DownloadTaskManager.getInstance().enqueue(this.mPackageName, this.mUrl, this.mPath, this.sourceTag, this);
                    // The waiting label appears at once instead of after the first callback.
                    this.actionButton.setText(getText(R.string.public_waiting_download));
                    return;
                }
                return;
            case RESUME:
            case PROGRESS:
            default:
                return;
            case COMPLETE:
                // If the downloaded file is gone a toast reports it, and the setup event is logged
                // either way.
                if (!DownloadUtil.installIfExists(this.mPath)) {
                    ToastUtil.show(OfficeApp.getInstance(), R.string.public_fileNotExist, 1);
                }
                GaTracker.logEvent(name, "setup", gaEvent);
                return;
            case INSTALLED:
                GaTracker.logEvent(name, "open", gaEvent);
                // The open event is logged before the app is launched.
                launchApp();
                return;
        }
    }
}
