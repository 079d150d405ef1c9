/*
 * Hosts the template shop: a grid of local templates, an HTML shop page in a WebView and a preview
 * WebView built on first use, both WebViews wired to one shared TemplateJSInterface. getMainView
 * inflates the layout, sizes the grid, fills it from TemplateManager and loads the shop page
 * either from a downloaded version directory or from the bundled assets. Script calls come in
 * through TemplateJsCallback, which reads and sets the flags here (paused, actionPending,
 * pendingLoginReturn) and the template list, and answers go back as javascript: URLs built with
 * escapeJs. The lifecycle methods keep those flags, the view-time statistics and the manager's
 * active state in step with the screen.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.framework.BaseTitleActivity;
import cn.norvavio.moffice.main.local.home.newfiles.RowBackgroundGridView;
import cn.norvavio.moffice.main.local.home.newfiles.shop.TemplateJSInterface;
import cn.norvavio.moffice.main.push.common.JSCustomInvoke;
import cn.norvavio.util.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TemplateShopPage extends BaseTemplatePage {
    private int columnSpacing;
    String docType;
    private int horizontalPadding;
    private View downloadedView;
    private View userTemplateView;
    private int columnWidth;
    private int itemHeight;
    private DocTemplateHelper docTemplateHelper;
    private RowBackgroundGridView templateGrid;
    WebView mWebView;
    /**
     * Start of the current viewing period of the shop page, in milliseconds; it is reset on resume
     * and whenever the web page is shown again, and reportViewTime reads it.
     */
    private long viewStartTime;
    boolean isPhone;
    WebView previewWebView;
    /**预览WebView已设置图层类型时为true，此时不再调用clearView**/
    boolean webViewLayerSet;
    /**
     * Set by LoginRunnable; the next onResume pushes the session to the page and clears the flag.
     */
    boolean pendingLoginReturn = false;
    /**
     * 0 is the shop page, 1 the downloaded tab and 2 the user template tab.
     */
    private int currentTab = 0;
    private String indexUrl;
    /**
     * preview.html under the same base as indexUrl; ShowPreviewRunnable loads it each time the
     * preview opens.
     */
    String previewUrl;
    TemplateManager templateManager;
    TemplateActionDialog actionDialog;
    TemplateAdapter templateAdapter;
    Dialog previewDialog;
    AppConfig.AppType appType;
    /**执行过操作事件后，该值被置为true，避免进行重复操作**/
    boolean actionPending;
    /**界面被暂停后，该值被置为true，避免进入WebView的事件回调中**/
    boolean paused;
    /**
     * One bridge instance, and so one TemplateJsCallback, is registered as "android" on both the
     * main and the preview WebView, so both pages share its state, such as previewData.
     */
    TemplateJSInterface jsInterface = new TemplateJSInterface(new TemplateJsCallback(this));
    BaseTitleActivity mActivity;

    public TemplateShopPage(BaseTitleActivity baseTitleActivity, String docType) {
        super(baseTitleActivity);

        this.mActivity = baseTitleActivity;
        this.docType = docType;
        // These defaults cover an unknown docType: appType stays null and the manager gets the
        // same kind as for doc.
        TemplateConst.AppKind app = TemplateConst.AppKind.wps;
        if ("doc".equals(this.docType)) {
            this.appType = AppConfig.AppType.WRITER;
            app = TemplateConst.AppKind.wps;
        } else if ("xls".equals(this.docType)) {
            this.appType = AppConfig.AppType.SPREADSHEET;
            app = TemplateConst.AppKind.et;
        } else if ("ppt".equals(this.docType)) {
            this.appType = AppConfig.AppType.PRESENTATION;
            app = TemplateConst.AppKind.wpp;
        }

        isPhone = DeviceUtil.isPhone(baseTitleActivity);
        templateManager = new TemplateManager(baseTitleActivity, app);
        // Whenever the manager reports a change, the grid is rebuilt and the web page is told to
        // update its downloaded list.
        templateManager.changeCallback = new Runnable() {
            @Override
            public final void run() {
                TemplateShopPage.this.refreshTemplates();
                TemplateShopPage.this.notifyDownloadedUpdated();
            }
        };
    }

    private void reportViewTime() {
        // Whole seconds since viewStartTime, truncated, so 2700 ms gives 2; periods shorter than
        // one second are not reported.
        int seconds = (int) ((System.currentTimeMillis() - viewStartTime) / 1000);
        if (seconds > 0) {
            if ("doc".equals(docType)) {
                StatisticsUtil.reportEvent("writer_templates_viewtime", String.valueOf(seconds));
            } else if ("xls".equals(docType)) {
                StatisticsUtil.reportEvent("et_templates_viewtime", String.valueOf(seconds));
            } else if ("ppt".equals(docType)) {
                StatisticsUtil.reportEvent("ppt_templates_viewtime", String.valueOf(seconds));
            }
        }
    }

    /** 预览用的WebView，首次使用时创建 **/
    WebView getPreviewWebView() {
        if (this.previewWebView == null) {
            this.previewWebView = new WebView(this.mActivity);
            // Every model except this one gets a layer type, and webViewLayerSet records that so
            // ShowPreviewRunnable skips clearView.
            if (!"SO-03E".equals(Build.MODEL)) {
                this.webViewLayerSet = true;
                DeviceUtil.setLayerType((View) this.previewWebView, (Paint) null);
            }
            this.previewWebView.setBackgroundColor(Color.TRANSPARENT);
            this.previewWebView = WebViewHelper.configure(this.previewWebView);
            // The same bridge object as on the main WebView, so calls from the preview page reach
            // the same TemplateJsCallback.
            this.previewWebView.addJavascriptInterface(this.jsInterface, "android");
            JSCustomInvoke invoke = new JSCustomInvoke();
            invoke.setJsCallback(new JsCallbackImpl(this.mActivity, this.previewWebView, null));
            this.previewWebView.addJavascriptInterface(invoke, "splash");
        }
        return this.previewWebView;
    }

    String getSessionId() {
        // Returns an empty string when there is no token or the token yields no session; callers
        // still guard against a null id.
        String token = RoamingSyncFlags.getSessionToken();
        if (!TextUtils.isEmpty(token)) {
            UserSession session = UserSession.fromToken(token);
            if (session != null) {
                return session.getSessionId();
            }
        }
        return "";
    }

    /** 转义后可安全放入单引号包围的JS字符串 **/
    static String escapeJs(String value) {
        // Backslashes are doubled first, so the backslashes added later for quotes and line breaks
        // are not doubled again; for example, it's becomes it\'s, and a null value becomes the
        // text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private int dp(int dips) {
        // Rounds to the nearest pixel: 22 dp at density 2.625 is 57.75, and adding 0.5 before the
        // cast gives 58.
        return (int)(dips * mActivity.getResources().getDisplayMetrics().density + 0.5F);
    }

    @Override
    public final void refreshJsColumns() {
        int widthDip = this.pxToDip(DeviceUtil.screenWidth((Context) this.mActivity));
        // For example, a portrait phone 1080 px wide at density 3 sends appJs_switchSize(2, 360).
        this.mWebView.loadUrl("javascript:appJs_switchSize(" + this.getNumColumns() + ", " + widthDip + ")");
    }

    public final void openTemplate(TemplateItem templateItem, boolean exchanged) {
        templateManager.openTemplate(templateItem, exchanged);
    }

    @Override
    public final void layoutGrid() {
        int width = DeviceUtil.screenWidth((Context) this.mActivity);
        int columns = this.getNumColumns();
        // The width, minus both side paddings and the gaps between columns, is split evenly: 1080
        // px with padding 48, spacing 66 and 2 columns gives (1080-96-66)/2 = 459.
        this.columnWidth = (width - (this.horizontalPadding << 1) - (columns - 1) * this.columnSpacing) / columns;
        // Keeps a 460:316 aspect ratio, so a width of 459 gives a height of 315.
        this.itemHeight = this.columnWidth * 316 / 460;
        this.templateGrid.setPadding(this.horizontalPadding, 0, this.horizontalPadding, 0);
        this.templateGrid.setHorizontalSpacing(this.columnSpacing);
        this.templateGrid.setNumColumns(columns);
        this.templateAdapter.setItemSize(this.columnWidth, this.itemHeight);
        // Only the doc page has a helper; getMainView creates it before the first layoutGrid.
        if ("doc".equals(this.docType)) {
            this.docTemplateHelper.updateLayout(this.horizontalPadding, this.columnWidth, this.itemHeight, this.columnSpacing);
        }

    }

    @Override
    public final void initSpacing() {
        // Must run before layoutGrid, which reads both values; phone and pad get the same dp
        // values.
        this.horizontalPadding = this.dp(this.isPhone ? 16 : 16);
        this.columnSpacing = this.dp(this.isPhone ? 22 : 22);
    }

    @Override
    public final boolean isUserTemplateTab() {
        return this.currentTab == 2;
    }

    @Override
    public final boolean isDownloadedTab() {
        return this.currentTab == 1;
    }

    List<TemplateItem> templateList;
    void refreshTemplates() {
        // A fresh list, so templateList stays a snapshot that later manager changes do not alter
        // until the next refresh.
        List<TemplateItem> list = new ArrayList<>();
        list.addAll(this.templateManager.getTemplates());
        this.templateList = list;
        // Notifications are off during the bulk clear and add, so the grid gets a single
        // notifyDataSetChanged at the end.
        this.templateAdapter.setNotifyOnChange(false);
        this.templateAdapter.clear();
        Iterator<TemplateItem> iterator = this.templateList.iterator();

        while (iterator.hasNext()) {
            TemplateItem templateItem = iterator.next();
            this.templateAdapter.add(templateItem);
        }

        this.templateAdapter.setNotifyOnChange(true);
        this.templateAdapter.notifyDataSetChanged();
    }

    void sendSessionToWeb() {
        // Posted to the UI thread so the method can be called from the bridge thread, as
        // requestSession does.
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                String sessionId = TemplateShopPage.this.getSessionId();
                if (sessionId == null) {
                    sessionId = "";
                }

                // User info JSON is sent only with a non-empty session id; without a session, both
                // arguments are empty strings.
                String userInfo = "";
                if (!TextUtils.isEmpty(sessionId)) {
                    UserInfo info = AppRuntime.getInstance().userManager.getUserInfo();
                    if (info != null) {
                        userInfo = JSONUtil.toJSONString(info);
                    }
                }

                TemplateShopPage.this.mWebView.loadUrl("javascript:appJs_sessionCallback('" + escapeJs(sessionId) + "', '" + escapeJs(userInfo) + "')");
            }
        });
    }

    public final void notifyDownloadedUpdated() {
        this.mWebView.loadUrl("javascript:appJs_updateDownloadedTempalte()");
    }

    @Override
    public final View getMainView() {
        int layoutId = this.isPhone ? R.layout.phone_documents_template_shop_layout : R.layout.pad_documents_template_shop_layout;
        View root = LayoutInflater.from(this.mActivity).inflate(layoutId, null);
        // Spacing comes first, then the adapter and the optional doc helper, because layoutGrid
        // and refreshTemplates below use all of them.
        this.initSpacing();
        this.downloadedView = root.findViewById(R.id.template_downloaded);
        this.userTemplateView = root.findViewById(R.id.template_usertemplate);
        this.templateGrid = (RowBackgroundGridView)root.findViewById(R.id.gridview);
        this.templateAdapter = new TemplateAdapter(this.getActivity(), this.isPhone);
        this.templateGrid.setAdapter(this.templateAdapter);
        this.templateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TemplateItem templateItem = TemplateShopPage.this.templateAdapter.getItem(position);
                TemplateShopPage.this.openTemplate(templateItem, false);
            }
        });
        this.templateGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TemplateItem templateItem = TemplateShopPage.this.templateAdapter.getItem(position);
                // A long press opens the action dialog only for items whose isDownloaded is false
                // and only when no action dialog is already showing; the event is consumed either
                // way.
                if (!templateItem.isDownloaded() && (TemplateShopPage.this.actionDialog == null || !TemplateShopPage.this.actionDialog.isShowing())) {
                    TemplateShopPage.this.actionDialog = TemplateActionDialog.create(TemplateShopPage.this.mActivity,
                            templateItem.filePath, TemplateShopPage.this.appType, new Runnable() {
                                @Override
                                public final void run() {
                                    TemplateShopPage.this.refreshTemplates();
                                    TemplateShopPage.this.notifyDownloadedUpdated();
                                }
                            });
                    TemplateShopPage.this.actionDialog.show();
                }

                return true;
            }
        });
        this.templateGrid.setFocusable(false);
        if ("doc".equals(this.docType)) {
            this.docTemplateHelper = new DocTemplateHelper(this.mActivity, this.docType, this.appType, root);
        }

        this.layoutGrid();
        this.refreshTemplates();
        String baseUrl = null;
        // Chooses which version of the shop page to show: the cache entry holds the local and
        // remote versions on disk, and the info for templateshop holds the newest known version,
        // its expiry time and its download URL.
        TemplateCacheEntry cacheEntry = TemplateCacheManager.readEntry(TemplatePaths.getBaseDir());
        TemplateCacheManager.TemplateCacheInfo cacheInfo = TemplateCacheManager.readInfo("templateshop");
        if (cacheInfo != null) {
            if (cacheEntry != null && cacheEntry.remoteVersion >= cacheInfo.version) {
                // Once the remote version matches the known version and the info has expired, it
                // is promoted to local and saved; for example, local 3, remote 4 and an expired
                // info of 4 make local 4.
                if (cacheEntry.localVersion < cacheEntry.remoteVersion && cacheEntry.remoteVersion == cacheInfo.version && System.currentTimeMillis() > cacheInfo.expireTime) {
                    cacheEntry.localVersion = cacheEntry.remoteVersion;
                    ObjectStore.writeObject(cacheEntry, TemplatePaths.getBaseDir());
                }
            } else if (1 < cacheInfo.version && !TextUtils.isEmpty(cacheInfo.downloadUrl)) {
                OfficeApp.getInstance();
                TemplateCacheManager.download(cacheInfo.version, cacheInfo.downloadUrl, TemplatePaths.getBaseDir(), TemplatePaths.getVersionDir(String.valueOf(cacheInfo.version)));
            }
        }

        // A local version of 1 or less, or a version directory without view/index.html, falls back
        // to the bundled assets.
        if (cacheEntry != null && cacheEntry.localVersion > 0 && cacheEntry.localVersion > 1) {
            String versionDir = TemplatePaths.getVersionDir(String.valueOf(cacheEntry.localVersion));
            if ((new File(versionDir + "/view/index.html")).exists()) {
                baseUrl = Uri.fromFile(new File(versionDir)).toString();
            }
        }

        if (baseUrl == null) {
            baseUrl = "file:///android_asset/template/html";
        }

        // Both pages share one base, so the index page and the preview page always come from the
        // same version.
        String[] urls = new String[]{"", ""};
        urls[0] = baseUrl + "/view/index.html";
        urls[1] = baseUrl + "/view/preview.html";
        this.indexUrl = urls[0];
        this.previewUrl = urls[1];
        // The WebView is looked up and configured only on the first call; later calls just reload
        // the index page.
        if (this.mWebView == null) {
            this.mWebView = (WebView)root.findViewById(R.id.template_webview);
            this.mWebView = WebViewHelper.configure(this.mWebView);
            if (Build.VERSION.SDK_INT < 17) {
                this.mWebView.getSettings().setUseWideViewPort(false);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                DeviceUtil.setLayerType((View) this.mWebView, (Paint) null);
            }

            // Registered under the same names as on the preview WebView, so both pages call into
            // one TemplateJsCallback.
            this.mWebView.addJavascriptInterface(this.jsInterface, "android");
            JSCustomInvoke invoke = new JSCustomInvoke();
            invoke.setJsCallback(new JsCallbackImpl(this.mActivity, this.mWebView, null));
            this.mWebView.addJavascriptInterface(invoke, "splash");
        }

        this.mWebView.loadUrl(this.indexUrl);
        return root;
    }

    int getNumColumns() {
        int columns;
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, and landscape adds one
        // column, so a phone shows 2 columns upright and 3 sideways.
        boolean landscape = this.mActivity.getResources().getConfiguration().orientation == 2;
        if (landscape) {
            columns = this.isPhone ? 3 : 4;
        } else {
            columns = this.isPhone ? 2 : 3;
        }

        return columns;
    }

    @Override
    public final int getViewTitleResId() {
        return 0;
    }

    @Override
    public final void showUserTemplate(boolean show) {
        // The visibility values are View.VISIBLE (0) and View.GONE (8), so 8 - visibility gives
        // the WebView the opposite state to the user template view.
        byte visible = 0;
        this.currentTab = show ? 2 : 0;
        int visibility;
        if (show) {
            // Leaving the shop page ends its viewing period, so the time is reported now; going
            // back to the shop page restarts the clock below.
            this.reportViewTime();
            this.mActivity.getTitleBar().setTitleText(R.string.public_usertemplate_title);
            visibility = visible;
        } else {
            visibility = 8;
        }

        this.mWebView.setVisibility(8 - visibility);
        visibility = visible;
        if (!show) {
            visibility = 8;
        }

        this.userTemplateView.setVisibility(visibility);
        if (show) {
            return;
        }

        this.viewStartTime = System.currentTimeMillis();
    }

    @Override
    public final void showDownloadedTab(boolean show) {
        byte visible = 0;
        // The same swap as in showUserTemplate, but with tab 1 and the downloaded view; the title
        // bar also loses its more button.
        this.currentTab = show ? 1 : 0;
        int visibility;
        if (show) {
            this.reportViewTime();
            this.mActivity.getTitleBar().setTitleText(R.string.public_fontname_recent);
            this.mActivity.getTitleBar().setIsNeedMoreBtn(false, null);
            visibility = visible;
        } else {
            visibility = 8;
        }

        this.mWebView.setVisibility(8 - visibility);
        visibility = visible;
        if (!show) {
            visibility = 8;
        }

        this.downloadedView.setVisibility(visibility);
        if (show) {
            return;
        }

        this.viewStartTime = System.currentTimeMillis();
    }

    @Override
    public final void onPause() {
        // Blocks bridge-driven actions while paused and clears any pending action, so taps work
        // again after resume.
        this.paused = true;
        this.actionPending = false;
        this.reportViewTime();
        if (this.templateManager != null) {
            this.templateManager.active = false;
        }

    }

    @Override
    public final void onResume() {
        this.paused = false;
        this.actionPending = false;
        this.viewStartTime = System.currentTimeMillis();
        // The session reaches the script before the reload call, because both are handed to
        // runOnUiThread in this order.
        if (this.pendingLoginReturn) {
            this.sendSessionToWeb();
            this.mActivity.runOnUiThread(new ReloadCallbackRunnable(this));
            this.pendingLoginReturn = false;
        }

        if (this.templateManager != null) {
            this.templateManager.active = true;
        }

        // docTemplateHelper exists only for doc pages, hence the same guard as in getMainView.
        if ("doc".equals(this.docType)) {
            this.docTemplateHelper.onPageResume();
        }

    }

    int pxToDip(int px) {
        // Rounds to the nearest dip: 1000 px at density 3 is 333.3, and adding 0.5 before the cast
        // gives 333.
        return (int)((float)px / mActivity.getResources().getDisplayMetrics().density + 0.5F);
    }
}
