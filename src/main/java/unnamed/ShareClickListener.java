/*
 * Shares the opened page's URL from the title-bar icon, giving the share dialog an empty title and
 * icon plus the URL. When sharing is enabled, the text is built with the default title and a
 * dialog-based launch is used. Otherwise a plain launch runs and the done listener is called at
 * once, which sets the step's shared flag.
 */
package unnamed;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {

    final SplashPanel panel;

    ShareClickListener(SplashPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        String url = panel.pageUrl;
        panel.getSharePanel().setTitle("");
        panel.getSharePanel().setUrl(url);
        panel.getSharePanel().icon = "";
        if (ShareConfig.isEnabled()) {
            String text = SplashPanel.buildShareText("", url);
            ShareDialog sharePanel = panel.getSharePanel();
            // The helper is created on first use and reused afterwards, so its listeners are added
            // only once.
            if (panel.shareHelper == null) {
                panel.shareHelper = new AppKeyProvider(panel.mContext);
                panel.shareHelper.addShareListener(panel.new WeiboShareListener());
                panel.shareHelper.addDoneListener(panel.shareListener);
            }
            ShareLauncher.launchWithDialog(panel.mContext, text, null, sharePanel);
        } else {
            ShareLauncher.launch(panel.mContext, SplashPanel.buildShareText("", url), null);
            if (panel.shareListener != null) {
                panel.shareListener.onShareDone();
            }
        }
    }
}
