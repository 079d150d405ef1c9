/*
 * Implements the callbacks that the JavaScript bridge invokes for the shop and preview pages.
 * Synchronous calls such as httpGet, getInitialConfig and getDownloadedTempalte return JSON text
 * directly. Async HTTP runs on AsyncExecutor, and most UI work is wrapped in small Runnable
 * classes posted with runOnUiThread. Those runnables reach back through the page field to the
 * WebViews, flags and template list of TemplateShopPage, and they answer the script by loading
 * javascript: URLs whose string arguments pass through escapeJs. Several methods only report
 * statistics events.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.local.home.newfiles.shop.TemplateJSInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TemplateJsCallback implements TemplateJSInterface.TemplateCallBack {
    /**
     * Page whose WebViews, flags and template data are used by every runnable created here.
     */
    final TemplateShopPage page;
    int codeServerError;
    /**
     * Preview description last passed to enterTemplatePreviewView and handed back by
     * requestPreviewData; it is null until the first preview.
     */
    private String previewData;
    int codeNoNetwork;
    int codeTimeout;
    int codeSuccess;
    int codeUnknown;
    int codeParseError;

    TemplateJsCallback(TemplateShopPage shopPage) {
        this.page = shopPage;
        // Values written into errorCode of requestHttp results, which the page script reads back:
        // 0 success, 1 unknown, 2 no network, 3 server error, 4 timeout, 5 parse error.
        this.codeSuccess = 0;
        this.codeUnknown = 1;
        this.codeNoNetwork = 2;
        this.codeServerError = 3;
        this.codeTimeout = 4;
        this.codeParseError = 5;
    }

    /**
     * Performs one blocking request and returns JSON text of the form
     * {"errorCode":n,"body":{...}}, with an empty body on failure; for example, a server reply
     * that is not a JSON object gives errorCode 5 with body {}.
     */
    final String requestHttp(String url, String headers, int timeout, boolean post, String body) {
        JSONObject object = new JSONObject();
        int code = this.codeSuccess;
        String result;
        // Checked before sending, so no request is attempted without a network and code 2 is
        // returned instead.
        if(!NetworkUtil.isNetworkAvailable(page.mActivity)){
            code = this.codeNoNetwork;
            result = buildResponse(object, code, new JSONObject());
        }else {
            try {
                // A malformed header JSON throws here and is reported as a parse error, the same
                // as a bad response.
                HashMap<String, String> headerMap = parseHeaders(headers);
                String response;
                if(post){
                    response = NetworkUtil.convertStreamToString(NetworkUtil.postRequest(url, body, headerMap, timeout));
                }else {
                    response = NetworkUtil.convertStreamToString(NetworkUtil.getRequest(url, headerMap, timeout));
                }
                // The response must be a JSON object; an array or plain text ends up in the
                // JSONException branch.
                result = buildResponse(object, code, new JSONObject(response));
                return result;
            } catch (JSONException e) {
                code = this.codeParseError;
            } catch (IOException e) {
                // The network is checked a second time after an I/O failure: the error counts as a
                // timeout if the network still looks available, and as no network otherwise.
                code = NetworkUtil.isNetworkAvailable(page.mActivity) ? this.codeTimeout : this.codeNoNetwork;
            }
            return buildResponse(object, code, new JSONObject());
        }
        return result;
    }

    /**
     * Fills the result object with errorCode and body and serialises it; a JSONException from put
     * is swallowed, leaving whatever was already set.
     */
    private static String buildResponse(JSONObject object, int code, JSONObject body) {
        try {
            object.put("errorCode", code);
            object.put("body", body);
        } catch (JSONException e) {
        }
        return object.toString();
    }

    /** 解析兑换结果，成功时打开兑换到的模板 **/
    static void openExchangedTemplate(TemplateJsCallback callback, String resultJson) {
        // Malformed JSON or any missing field throws and is swallowed, so nothing opens; the
        // result check ignores case, so "OK" also passes.
        try {
            JSONObject json = new JSONObject(resultJson);
            String result = json.getString("result");
            if (result != null && "ok".equals(result.toLowerCase())) {
                int id = json.getInt("id");
                int mobanApp = json.getInt("moban_app");
                String name = json.getString("subject");
                String url = json.getString("mb_url");
                String thumbUrl = json.getString("thum_url");
                TemplateItem templateItem = new TemplateItem();
                templateItem.id = id;
                templateItem.mobanApp = mobanApp;
                templateItem.name = name;
                templateItem.mbUrl = url;
                templateItem.thumbUrl = thumbUrl;
                // Opens the item as exchanged (true), unlike taps from the grid or from the page,
                // which pass false.
                callback.page.templateManager.openTemplate(templateItem, true);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Turns a flat JSON object such as {"Accept":"text/plain"} into a header map; null or empty
     * input gives null rather than an empty map, and getString turns non-string values into text.
     */
    private static HashMap<String, String> parseHeaders(String json) throws JSONException {
        HashMap<String, String> headers = null;
        if (json != null && json.length() != 0) {
            JSONObject object = new JSONObject(json);
            headers = new HashMap<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                headers.put(key, object.getString(key));
            }
        }
        return headers;
    }

    @Override
    public final void asynHttpGet(String url, String headers, String callback, int timeout) {
        // Returns at once; the result reaches the script later through callbackHttpGet under the
        // given callback name.
        AsyncExecutor.execute(new AsyncHttpGetRunnable(this, url, headers, timeout, callback));
    }

    @Override
    public final void asynHttpPost(String url, String body, String callback, String headers, int timeout) {
        // The bridge passes body before callback and headers, while the runnable takes headers,
        // timeout, body and then callback.
        AsyncExecutor.execute(new AsyncHttpPostRunnable(this, url, headers, timeout, body, callback));
    }

    @Override
    public final void enterTemplatePreviewView(String previewData) {
        // Stored before the preview opens, so that requestPreviewData can return it later.
        this.previewData = previewData;
        this.page.mActivity.runOnUiThread(new ShowPreviewRunnable(this));
    }

    @Override
    public final void exchangeSuccess(String body, int price) {
        // The order differs here: the runnable takes the price before the result body.
        this.page.mActivity.runOnUiThread(new ExchangeResultRunnable(this, price, body));
    }

    @Override
    public final void exitTemplatePreviewView(boolean apply) {
        this.page.mActivity.runOnUiThread(new ExitPreviewRunnable(this, apply));
    }

    @Override
    public final String getDownloadedTempalte() {
        // Builds {"count":n,"items":[{"id","name","prePath"},...]} from the page's snapshot list,
        // falling back to the manager's list before refreshTemplates has run; a JSONException
        // leaves a partial object.
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            List<TemplateItem> templates = this.page.templateList != null ? this.page.templateList : this.page.templateManager.getTemplates();
            Iterator<TemplateItem> iterator = templates.iterator();
            while (iterator.hasNext()) {
                TemplateItem templateItem = iterator.next();
                JSONObject templateObject = new JSONObject();
                templateObject.put("id", templateItem.id);
                templateObject.put("name", templateItem.name);
                templateObject.put("prePath", templateItem.previewPath);
                array.put(templateObject);
            }
            object.put("count", templates.size());
            object.put("items", array);
        } catch (JSONException e) {
        }
        return object.toString();
    }

    @Override
    public final String getInitialConfig() {
        JSONObject object = new JSONObject();
        // Maps the page type to 1 for writer, 2 for spreadsheet and 3 for presentation, or 0 when
        // docType matched none of them and appType stayed null.
        int appType = 0;
        if (this.page.appType == AppConfig.AppType.WRITER) {
            appType = 1;
        } else if (this.page.appType == AppConfig.AppType.SPREADSHEET) {
            appType = 2;
        } else if (this.page.appType == AppConfig.AppType.PRESENTATION) {
            appType = 3;
        }
        try {
            object.put("type", appType);
            object.put("blankName", this.page.mActivity.getString(R.string.home_template_blank_label));
            object.put("column", this.page.getNumColumns());
            object.put("isPhone", this.page.isPhone);
            object.put("version", this.page.mActivity.getString(R.string.app_version));
            object.put("language", AppConfig.languageIcon);
            // The width is sent in dip; for example, 1080 px at density 3 becomes 360.
            object.put("width", this.page.pxToDip(DeviceUtil.screenWidth((Context) this.page.mActivity)));
            object.put("pay", PayManager.isPayEnabled((Context) this.page.mActivity));
        } catch (JSONException e) {
        }
        return object.toString();
    }

    @Override
    public final void goToLogin() {
        // Posted to the UI thread because bridge calls do not arrive on it.
        this.page.mActivity.runOnUiThread(new LoginRunnable(this.page));
    }

    @Override
    public final void goToMyTasks() {
        this.page.mActivity.runOnUiThread(new MyTasksRunnable(this.page));
    }

    @Override
    public final void gotoPurchasingRices() {
        // Unlike the other navigation calls, this one opens the purchase screen directly on the
        // calling thread.
        StatisticsUtil.reportClick("public_templates_buycredit");
        PayManager.getInstance().openPurchase(this.page.mActivity);
    }

    @Override
    public final String httpGet(String url, String headers, int timeout) {
        // Synchronous variant: it blocks the calling thread for the whole request and returns the
        // JSON result text.
        return requestHttp(url, headers, timeout, false, null);
    }

    @Override
    public final String httpPost(String url, String body, String headers, int timeout) {
        return requestHttp(url, headers, timeout, true, body);
    }

    @Override
    public final void previewViewLoaded() {
        this.page.mActivity.runOnUiThread(new PreviewLoadedRunnable(this));
    }

    @Override
    public final String requestPreviewData() {
        return this.previewData;
    }

    @Override
    public final void requestSession() {
        // sendSessionToWeb posts the session delivery to the UI thread itself.
        this.page.sendSessionToWeb();
    }

    @Override
    public final void showDialog(String callbackArg, String title, String message, String positiveText) {
        // The bridge passes the callback argument first, while the runnable takes the message
        // before it.
        this.page.mActivity.runOnUiThread(new ShowMessageDialogRunnable(this, message, callbackArg, title, positiveText));
    }

    @Override
    public final void showDialog2(String neutralArg, String positiveArg, String title, String message, String neutralText, String positiveText) {
        this.page.mActivity.runOnUiThread(new ShowConfirmDialogRunnable(this, title, message, neutralText, neutralArg, positiveText, positiveArg));
    }

    @Override
    public final void showErrorToast(int errorCode) {
        // Only codes 0 and 1 show a toast; any other code is ignored.
        if (errorCode == 0) {
            ToastUtil.showToast(this.page.mActivity, R.string.documentmanager_loginView_toastNetError, 0);
        } else if (errorCode == 1) {
            ToastUtil.showToast(this.page.mActivity, R.string.home_account_setting_netword_error, 0);
        }
    }

    @Override
    public final void templateClick(int templateId) {
        StatisticsUtil.reportEvent("public_templates_click", String.valueOf(templateId));
    }

    @Override
    public final void templateExchange(int templateId) {
        StatisticsUtil.reportEvent("public_templates_purchase", String.valueOf(templateId));
    }

    @Override
    public final void templateMore() {
        // Logs a click for the page type before switching to the downloaded tab; an unknown doc
        // type logs nothing but still switches.
        if ("doc".equals(this.page.docType)) {
            StatisticsUtil.reportClick("writer_templates_more");
        } else if ("xls".equals(this.page.docType)) {
            StatisticsUtil.reportClick("et_templates_more");
        } else if ("ppt".equals(this.page.docType)) {
            StatisticsUtil.reportClick("ppt_templates_more");
        }
        this.page.mActivity.runOnUiThread(new ShowDownloadedRunnable(this));
    }

    @Override
    public final void templateNew() {
        this.page.mActivity.runOnUiThread(new BlankNewRunnable(this));
    }

    @Override
    public final void templateOpen(int templateId) {
        this.page.mActivity.runOnUiThread(new OpenTemplateRunnable(this, templateId));
    }

    @Override
    public final void templatePreview(int templateId) {
        StatisticsUtil.reportEvent("public_templates_preview", String.valueOf(templateId));
    }

    @Override
    public final void templateUsenow(int templateId) {
        StatisticsUtil.reportEvent("public_templates_usenow", String.valueOf(templateId));
    }
}
