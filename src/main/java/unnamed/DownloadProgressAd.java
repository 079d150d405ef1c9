/*
 * Runs an app ad's download from a button, and while downloading it swaps an idle view for a
 * progress bar and percent text. State callbacks update the button label and progress widgets, and
 * clicks act on the last recorded state. A click can queue a download, install a finished file or
 * launch the installed app. The button's tag holds the package name and tells callbacks apart.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.MaterialProgressBarHorizontal;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;

import java.util.HashMap;

public final class DownloadProgressAd extends AbstractAppAd {
    private Button actionButton;
    private View idleView;
    private MaterialProgressBarHorizontal progressBar;
    private TextView progressText;

    public DownloadProgressAd(View view, Button actionButton, MaterialProgressBarHorizontal progressBar, TextView progressText, View idleView, CommonBean commonBean, AdView adView) {
        super(commonBean, adView);
        this.actionButton = actionButton;
        this.idleView = idleView;
        // The tag is compared with each callback's package name in onStateChanged.
        this.actionButton.setTag(this.mPackageName);
        this.actionButton.setOnClickListener(this);
        if (view != null) {
            // When a root view is given, a tap anywhere on it acts like a button tap.
            view.setOnClickListener(this);
        }
        this.progressBar = progressBar;
        this.progressText = progressText;
        setup();
    }

    /**
     * Either the progress bar and text show with the idle view hidden, or the reverse, so all
     * three never show at once.
     */
    private void showProgress(boolean show) {
        if (show) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressText.setVisibility(View.VISIBLE);
            this.idleView.setVisibility(View.GONE);
            return;
        }
        this.progressBar.setVisibility(View.GONE);
        this.progressText.setVisibility(View.GONE);
        this.idleView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStateChanged(DownloadManager.DownloadState downloadState, String str, int i) {
        // The state is stored for every callback before the package check. Widgets change only
        // when the package matches the button tag.
        this.state = downloadState;
        if (str.equals((String) this.actionButton.getTag())) {
            switch (downloadState) {
                case WAIT:
                case PAUSE:
                    this.actionButton.setText(getText(R.string.public_waiting_download));
                    return;
                case RESUME:
                case PROGRESS:
                    this.actionButton.setText(getText(R.string.public_downloading));
                    // Example: i = 42 sets the bar to 42 and the text to "42%", and the progress
                    // widgets become visible.
                    this.progressBar.setProgress(i);
                    this.progressText.setText(i + "%");
                    showProgress(true);
                    return;
                case COMPLETE:
                    // Once the download is complete, the progress widgets are hidden before the
                    // install label is shown.
                    showProgress(false);
                    this.actionButton.setText(getText(R.string.public_installd));
                    return;
                case INSTALLED:
                    // Stops listening once the app is installed, so the open label stays.
                    DownloadManager.unregister(this);
                    showProgress(false);
                    this.actionButton.setText(getText(R.string.public_open));
                    return;
                default:
                    // Any other state restores the idle view and shows the bean's button text, or
                    // the default label when that text is empty.
                    showProgress(false);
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
                    // Without a network connection, only a toast appears, and the widgets stay as
                    // they were.
                    if (!NetworkUtil.isNetworkAvailable(OfficeApp.getInstance())) {
                        ToastUtil.show(OfficeApp.getInstance(), R.string.documentmanager_qing_roamingdoc_no_network_operation_fail, 0);
                        return;
                    }
                    this.bean._ga_position = GaTracker.getPosition(AdPresenter.AdType.downloadad.name());
                    RoamingDocHelper.track(this.bean);
                    this.adView.onAdClicked(view);
                    // Also logs an infinitead click event built from the bean.
                    GaTracker.logEvent("infinitead", "click", GaTracker.toGaEvent(this.bean));
                    // This object is the listener, so the queued download reports back through
                    // onStateChanged.
                    DownloadTaskManager.getInstance().enqueue(this.mPackageName, this.mUrl, this.mPath, this.sourceTag, this);
                    this.actionButton.setText(getText(R.string.public_waiting_download));
                    // The progress widgets appear immediately, before the first progress callback.
                    showProgress(true);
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
                launchApp();
                return;
        }
    }
}
