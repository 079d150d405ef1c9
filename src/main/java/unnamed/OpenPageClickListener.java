/*
 * Opens the pushed page when the splash picture is tapped and the panel has a non-empty pageUrl;
 * otherwise the tap does nothing. It marks the panel opened and runs openAction so the step stops
 * its timeout. It then swaps the picture layout for the browser and loads the page. For URLs
 * containing the given host fragment, it also hides the title bar and clears the translucent
 * status flag.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.norvavio.moffice.R;

final class OpenPageClickListener implements View.OnClickListener {

    final SplashPanel panel;

    OpenPageClickListener(SplashPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (!TextUtils.isEmpty(panel.pageUrl)) {
            StatsHub.getInstance().getEvent().setStep(3);
            // opened must be set before the step's done runs; otherwise sendSplashStat would send
            // the event a second time.
            panel.opened = true;
            panel.openAction.run();
            StatsHub.getInstance().getEvent().setResult(1);
            panel.splashLayout.setVisibility(View.GONE);
            panel.browserLayout.setVisibility(View.VISIBLE);
            panel.webView.loadUrl(panel.pageUrl);
            // 在加载url之后发送统计信息
            StatsHub.getInstance().getEvent().send();
            if (panel.pageUrl.contains("1.portal.example")) {
                panel.rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
                panel.mContext.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }
}
