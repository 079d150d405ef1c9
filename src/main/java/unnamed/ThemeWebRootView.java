/*
 * Hosts the skin shop as two WebViews in a FrameLayout: the main shop page, and a preview page
 * shown on top while a skin is previewed. A spinner shows until the main page finishes loading.
 * Both pages get the same "theme" JavaScript bridge, which calls this object's callback methods.
 * Results that are not return values go back to the main page through callPage, which evaluates a
 * javascript: URL on the UI thread. Every request goes through shopUrl, which keeps it on the shop
 * server's scheme, host and port. Downloaded skins are zip files under the app's files directory,
 * and using one stores its id in the theme_skin preference.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.main.local.home.newui.theme.ThemeJSInterface;

/**
 * The theme (skin) shop as a web page from the shop server (setting server_shop), with its
 * JavaScript bridge "theme": requests to the shop, session and sign-in, previews, skin download
 * and use, dialogs and counts. Answers go back to the page as javascript: calls.
 */
public class ThemeWebRootView extends BaseRootView implements ThemeJSInterface.ThemeCallBack {
    public WebView mWebView;
    public WebView mPreviewWebView;
    public ProgressBar mProgressBar;
    public ThemeJSInterface.ThemeCallBack mListener;
    /**
     * Set by goToLogin to record that sign-in was asked for.
     */
    public boolean mPendingLogin;
    private final FrameLayout main;
    /**
     * Id of the skin being previewed, or null when no preview is open; requestPreviewData reports
     * it.
     */
    private String previewSkinId;

    public ThemeWebRootView(Activity activity) {
        super(activity);
        main = new FrameLayout(activity);
        mListener = this;
        mWebView = newPage(R.id.shell_theme_webview);
        main.addView(mWebView);
        mPreviewWebView = newPage(R.id.shell_theme_preview);
        // The preview page starts hidden; enterThemePreview shows it over the main page and
        // exitThemePreview hides it again.
        mPreviewWebView.setVisibility(View.GONE);
        main.addView(mPreviewWebView);
        mProgressBar = new ProgressBar(activity);
        mProgressBar.setId(R.id.shell_theme_progress);
        main.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        mWebView.loadUrl(shopUrl("theme/index.html"));
    }

    private WebView newPage(int id) {
        WebView w = new WebView(mActivity);
        w.setId(id);
        // JavaScript must be on for the page to reach the bridge object registered under the name
        // theme.
        w.getSettings().setJavaScriptEnabled(true);
        w.addJavascriptInterface(new ThemeJSInterface(this), "theme");
        w.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the main page hides the spinner here; the preview page does so by calling
                // previewViewLoaded.
                if (view == mWebView && mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Shop pages load in the WebView, and any other link goes to an outside activity.
                // True is returned even when no activity can handle the link, so the WebView never
                // loads it.
                if (isShopUrl(url)) return false;
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });
        return w;
    }

    public View getMainView() {
        return main;
    }

    public String getViewTitle() {
        return mActivity.getString(R.string.shell_theme_title);
    }

    /** URL on the shop server: relative paths are resolved against it; absolute ones must be on it. */
    static String shopUrl(String url) {
        // A relative path is concatenated straight onto the base with no slash added between them;
        // an absolute URL on any other server throws IllegalArgumentException.
        String base = OfficeApp.getInstance().getServerUrl("shop");
        boolean absolute = url.startsWith("http://") || url.startsWith("https://");
        if (absolute && !isShopUrl(url)) throw new IllegalArgumentException("not a shop URL");
        return absolute ? url : base + url;
    }

    private static boolean isShopUrl(String url) {
        Uri u = Uri.parse(url), b = Uri.parse(OfficeApp.getInstance().getServerUrl("shop"));
        // Scheme and host compare ignoring case, ports exactly. Uri.getPort gives -1 when no port
        // is written, so an explicit default port does not match a base without one. A base with
        // no scheme or host matches nothing.
        return b.getScheme() != null && b.getScheme().equalsIgnoreCase(u.getScheme())
                && b.getHost() != null && b.getHost().equalsIgnoreCase(u.getHost()) && b.getPort() == u.getPort();
    }

    /** The cloud session of the signed-in user (setting session_id), or null. */
    public static String getSessionId() {
        return OfficeApp.getInstance().getPrefs().getString("session_id", null);
    }

    public void updateLayout() {
        main.requestLayout();
    }

    private void callPage(final String js) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posting through runOnUiThread lets bridge callbacks and background tasks call
                // this from any thread while the WebView is touched on the UI thread.
                if (mWebView != null) mWebView.loadUrl("javascript:" + js);
            }
        });
    }

    private static String quote(String s) {
        // JSONObject.quote wraps the text in double quotes with escapes, giving a JavaScript
        // string literal; null becomes the empty literal.
        return JSONObject.quote(s == null ? "" : s);
    }

    public String httpGet(String url, String params, int tag) {
        try {
            String u = shopUrl(url);
            // Params are appended as a query string, joined with & when the URL already has a ?;
            // any failure, including a URL off the shop server, returns an empty string.
            if (params != null && !params.isEmpty()) u += (u.contains("?") ? "&" : "?") + params;
            return NetworkUtil.request(u, null);
        } catch (Exception e) {
            return "";
        }
    }

    public String httpPost(String url, String params, String cbSecret, int tag) {
        try {
            String body = params == null ? "" : params;
            // A non-empty cbSecret is URL-encoded and added as the secret field, joined with &
            // only when the body already has content.
            if (cbSecret != null && !cbSecret.isEmpty()) body += (body.isEmpty() ? "" : "&") + "secret=" + Uri.encode(cbSecret);
            return NetworkUtil.request(shopUrl(url), body);
        } catch (Exception e) {
            return "";
        }
    }

    public void requestSession() {
        // The page receives onSessionResult with the session id, or an empty string when no one is
        // signed in.
        callPage("onSessionResult(" + quote(getSessionId()) + ")");
    }

    public void goToLogin() {
        mPendingLogin = true;
        StatisticsUtil.onEvent("public_theme_login");
    }

    public String getNativeConfig() {
        try {
            OfficeApp app = OfficeApp.getInstance();
            // Builds a small JSON object describing the app version, channel, locale, screen type
            // and OS for the page; a JSON error yields {}.
            return new JSONObject().put("version", app.getVersionCode()).put("channel", app.getChannel())
                    .put("language", java.util.Locale.getDefault().toString()).put("isPhone", DeviceUtil.isPhoneScreen(mActivity))
                    .put("os", "android " + Build.VERSION.RELEASE).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public void gotoPurchasingRices() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payment flow starts on the UI thread, and its completion runnable tells the
                // page onPurchaseFinished.
                OfficeApp.getInstance().payManager.pay(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        callPage("onPurchaseFinished()");
                    }
                });
            }
        });
    }

    public void previewViewLoaded() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public String requestPreviewData() {
        try {
            // The page reads the skin id set by enterThemePreview, or an empty string outside a
            // preview.
            return new JSONObject().put("skinId", previewSkinId == null ? "" : previewSkinId).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public void showDialog(final String type, final String title, final String content, final String positiveText) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog d = new CustomDialog(mActivity);
                d.setTitle(title);
                d.setMessage(content);
                d.setPositiveButton(positiveText, null);
                d.show();
            }
        });
    }

    public void showDialog2(String type, String title, String content, String positiveText, String extraInfo, String groupId) {
        showDialog(type, title, content, positiveText);
    }

    public void showErrorToast(final int code) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // code fills the error string's format argument.
                Toast.makeText(mActivity, mActivity.getString(R.string.shell_theme_error, code), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onSignInSuccess(int day) {
        StatisticsUtil.onEvent("public_theme_signin");
    }

    public void goToMyTasks() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(shopUrl("theme/tasks.html"));
            }
        });
    }

    public void exitThemePreview(final boolean hasLoginTemplate) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing previewSkinId means requestPreviewData then reports an empty id; if the
                // page wants a login template and no session exists, a login is requested.
                previewSkinId = null;
                mPreviewWebView.setVisibility(View.GONE);
                if (hasLoginTemplate && getSessionId() == null) goToLogin();
            }
        });
    }

    public void enterThemePreview(final String skinId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewSkinId = skinId;
                mPreviewWebView.setVisibility(View.VISIBLE);
                // The skin id is URL-encoded into the preview page's id parameter.
                mPreviewWebView.loadUrl(shopUrl("theme/preview.html?id=" + Uri.encode(skinId)));
            }
        });
    }

    /** The skins downloaded so far, one file per skin. */
    public static File skinFile(String skinId) {
        File dir = new File(OfficeApp.getInstance().getFilesDir(), "skins");
        // mkdirs runs on each lookup, so the skins directory exists before a download writes into
        // it; the file name is the skin id plus .zip.
        dir.mkdirs();
        return new File(dir, skinId + ".zip");
    }

    /** Downloads the skin; action "use" applies it once it is there. The page hears onSkinDownloaded(id, ok). */
    public void downSkin(final String skinId, final String url, final String action) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... v) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(shopUrl(url)).openConnection();
                    c.setConnectTimeout(10000);
                    try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(skinFile(skinId))) {
                        byte[] buf = new byte[8192];
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    } finally {
                        // disconnect runs after try-with-resources has closed both streams.
                        c.disconnect();
                    }
                    return true;
                } catch (Exception e) {
                    // Any failure deletes the partly written file, so a later exists() check finds
                    // only downloads that finished without error.
                    skinFile(skinId).delete();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                // This runs on the UI thread; with action use, a finished download is applied
                // before the page hears onSkinDownloaded with the id and the result.
                if (ok && "use".equals(action)) useSkin(skinId);
                callPage("onSkinDownloaded(" + quote(skinId) + "," + ok + ")");
            }
        }.execute();
    }

    public void skinClickCount(String skinId) {
        // Each of these counters logs one fixed event name and does not include the skin id.
        StatisticsUtil.onEvent("public_skin_click");
    }

    public void skinBuyCount(String skinId) {
        StatisticsUtil.onEvent("public_skin_buy");
    }

    public void skinPreviewCount(String skinId) {
        StatisticsUtil.onEvent("public_skin_preview");
    }

    public void skinUsenow(String skinId) {
        StatisticsUtil.onEvent("public_skin_usenow");
    }

    /** Applies a downloaded skin (the setting theme_skin); a skin not downloaded is not applied. */
    public void useSkin(String skinId) {
        // When no downloaded file exists, the page hears onSkinUsed(id, false) and nothing is
        // stored.
        if (!skinFile(skinId).exists()) {
            callPage("onSkinUsed(" + quote(skinId) + ",false)");
            return;
        }
        // The grid view's tap stores the same theme_skin key.
        OfficeApp.getInstance().getPrefs().edit().putString("theme_skin", skinId).apply();
        callPage("onSkinUsed(" + quote(skinId) + ",true)");
    }
}
