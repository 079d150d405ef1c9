/*
 * Holds the splash screen's views, the page URL and the share machinery for one step, in
 * package-visible fields that ApiSplashStep fills during start and the listeners read and write.
 * The step injects closeAction and openAction, so view listeners can act on the step without
 * holding a reference to it. getSharePanel builds the share dialog once and wires the step's done
 * listener into it. Both share-success listeners show a toast, call a page script, and send a
 * stats event when shareTag is set. openUrl routes a URL in-app and falls back to a plain view
 * intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import unnamed.AppConfig.UILanguage;
import cn.norvavio.moffice.main.startpage.splash.SplashView;

public final class SplashPanel {

    Runnable closeAction;
    Runnable openAction;
    /**
     * Set by OpenPageClickListener when the page is opened; the step then skips its own stats
     * send.
     */
    public boolean opened = false;
    Activity mContext;
    View rootView;
    View splashLayout;
    View closeButton;
    SplashView splashView;
    WebView webView;
    View browserLayout;
    String pageUrl;
    /**
     * When true, links from the page with a scheme other than http or https are handed to the
     * system as view intents.
     */
    boolean openExternal = true;
    /**
     * Checked before each download from the page; when false, downloads are dropped.
     */
    boolean downloadEnabled = true;
    private boolean fromHome = false;
    private ShareDialog sharePanel;
    ImageView shareIcon;
    String shareTag;
    AppKeyProvider shareHelper;
    ShareDialog.DoneListener shareListener;

    public SplashPanel(Activity activity, boolean isFromHome, ShareDialog.DoneListener doneListener) {
        mContext = activity;
        fromHome = isFromHome;
        shareListener = doneListener;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation; for example, 50 dp at density
     * 1.75 gives 87.5 + 0.5 = 88.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }

    /**
     * Builds a public event for the app's channel with the given name and a fixed tracker id,
     * marks it not immediate, and hands it to the app's stats sender.
     */
    private void sendShareStat(String eventName) {
        String channel = OfficeApp.getInstance().getChannel();
        OfficeApp.getInstance();
        Stats.Event event = StatsEventFactory.create("public", channel, eventName);
        event.trackerId = "UA-00000000-0";
        event.immediate = false;
        OfficeApp.getInstance().getStatsSender().send(event);
    }

    /**
     * An empty title falls back to a language-dependent default, and a null or empty URL becomes
     * empty. The result joins the prefix, a dash, the title and the URL, with no separator between
     * the last two; for example, title T and URL u give SHARE_PREFIX + "-Tu".
     */
    static String buildShareText(String shareTitle, String shareUrl) {

        if (TextUtils.isEmpty(shareTitle)) {
            if (AppConfig.language == UILanguage.UILanguage_chinese) {
                shareTitle = "来自Office Suite的分享";
            } else {
                shareTitle = "from Office Suite";
            }
        }
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "";
        }
        return IntentKeys.SHARE_PREFIX + "-" + shareTitle + shareUrl;
    }

    /**
     * Built on the first call and then cached. The done listener is copied in at that moment, so a
     * later change to shareListener does not reach an existing dialog.
     */
    public final ShareDialog getSharePanel() {
        if (sharePanel == null) {
            sharePanel = new ShareDialog(mContext);
            sharePanel.doneListener = shareListener;
            sharePanel.shareListener = new WechatShareListener();
        }
        return sharePanel;
    }

    /**
     * Success toasts, runs the page's follow-up script on the UI thread, and logs an event named
     * with shareTag when that tag is set; cancel does nothing.
     */
    final class WechatShareListener implements ShareListener {

        @Override
        public final void onShareCancel() {
        }

        @Override
        public final void onShareSuccess() {
            ToastUtil.show(mContext, R.string.public_share_success, Toast.LENGTH_SHORT);
            mContext.runOnUiThread(new GoOtherPageRunnable(SplashPanel.this));
            if (!TextUtils.isEmpty(shareTag)) {
                sendShareStat("public_share_wechat_" + shareTag);
            }
        }
    }

    /**
     * Same handling as the other listener, with a different event name prefix; ShareClickListener
     * registers it with the share helper.
     */
    final class WeiboShareListener implements ShareListener {

        @Override
        public final void onShareCancel() {
        }

        @Override
        public final void onShareSuccess() {
            ToastUtil.show(mContext, R.string.public_share_success, Toast.LENGTH_SHORT);
            mContext.runOnUiThread(new GoOtherPageRunnable(SplashPanel.this));
            if (!TextUtils.isEmpty(shareTag)) {
                sendShareStat("public_share_weibo_" + shareTag);
            }
        }
    }

    /**
     * Looks the web view up again through rootView, so it needs the layout that start inflates;
     * the step calls it only after the page was opened.
     */
    public final void clearWebView() {
        WebViewHelper.release((WebView) rootView.findViewById(R.id.flash_broswer));
    }

    /**
     * Runs only on large-screen pads. In landscape it fixes the picture at 332 by 500 dp; in
     * portrait it sets a 50 dp bottom padding on home_pad_splash_bottom if that view exists. Any
     * exception leaves the layout as inflated.
     */
    void initViews() {
        try {
            if (!DeviceUtil.isPad((Context) mContext) || !DeviceUtil.hasLargeScreen(mContext)) {
                return;
            }
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int widthDp = 332;
                int heightDp = 500;
                int widthPixel = dpToPx(mContext, widthDp);
                int heightPixel = dpToPx(mContext, heightDp);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixel, heightPixel);
                splashView.setLayoutParams(layoutParams);
            } else {
                View contentView = rootView.findViewById(R.id.home_pad_splash_bottom);
                if (contentView == null) {
                    return;
                }
                int bottomPaddingDp = 50;
                int bottomPadding = dpToPx(mContext, bottomPaddingDp);
                contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), bottomPadding);
            }
        } catch (Exception e) {
        }
    }

    /**
     * If the router throws, the stats result is set to 2 and a plain ACTION_VIEW intent is
     * started; an exception from starting that intent is not caught here.
     */
    void openUrl(String url) {
        try {
            UrlRouter.getInstance().open(mContext, url);
        } catch (Throwable e) {
            StatsHub.getInstance().getEvent().setResult(2);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        }
    }
}
