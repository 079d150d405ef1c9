/*
 * Runs XiaoMi OAuth login only on devices whose system build.prop carries a MIUI key, then
 * resolves the user's openId over the network and reports through Qing3rdLoginCallback.
 * loginIfXiaoMiUIRom starts the token request and hands its future to a background task; a false
 * return tells the caller to use web-view login. Every callback from that task runs on its
 * background thread.
 */
package cn.norvavio.moffice.extlibs.qing;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import cn.norvavio.moffice.extlibs.Qing3rdLoginCallback;

import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONObject;

import unnamed.NetworkUtil;

public class XiaoMiApiImpl implements IXiaoMiApi {
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final long XIAOMI_APP_ID = 0L;

    /**
     * The device counts as MIUI if any one of the three keys is present in system build.prop; an
     * unreadable file gives false.
     */
    private boolean isMIUI() {
        Properties prop = new Properties();
        try {
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (final IOException e) {
            return false;
        }
    }

    @Override
    public boolean loginIfXiaoMiUIRom(final Activity activity, final String origin, final Qing3rdLoginCallback callback) {
        if (isMIUI()) {
            try {
                // Any exception while building or starting the request returns false, so the
                // caller falls back to web-view login.
                XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                        .setAppId(XIAOMI_APP_ID)
                        .setRedirectUrl("https://account.office.example/permit/afterLogin.html")
                        .setScope(new int[]{1, 3})
                        .setSkipConfirm(true).startGetAccessToken(activity);

                waitAndShowFutureResult(activity, callback, future);
                return true;
            } catch (Exception e) {
                //异常返回false
                return false;
            }
        } else {
            return false;
        }
    }


    private void waitAndShowFutureResult(final Activity activity,final Qing3rdLoginCallback callback,
                                         final XiaomiOAuthFuture<XiaomiOAuthResults> future) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // getResult waits until authorization ends, which is why this runs in
                    // doInBackground and not on the main thread.
                    XiaomiOAuthResults results = future.getResult();
                    // onLoginBegin fires only after a token has been obtained, before the openId
                    // lookup.
                    callback.onLoginBegin();
                    // The openId request carries the app id as clientId and the fresh access token
                    // as token.
                    String feedBackWithOpenIdUrl = "https://open.account.xiaomi.com/user/openidV2?clientId=" + XIAOMI_APP_ID;
                    String url = feedBackWithOpenIdUrl + "&token="
                            + results.getAccessToken();
                    String mJsonString = NetworkUtil.request(url, null);
                    JSONObject root = new JSONObject(mJsonString);
                    JSONObject data = root.optJSONObject("data");
                    // A reply without a data object fails; with one, optString yields an empty
                    // openId if that key is missing, and the mac key goes in as the last argument.
                    if (data == null) {
                        callback.onLoginFailed();
                    } else {
                        callback.onGoQingLogin("xiaomi", results.getAccessToken(), data.optString("openId"), results.getMacKey());
                    }
                } catch (OperationCanceledException e) {
                    // A user cancel arrives as OperationCanceledException and is reported as
                    // finished; any other error, bad JSON included, is reported as failure.
                    callback.onLoginFinish();
                } catch (Exception e) {
                    callback.onLoginFailed();
                }
                return null;
            }
        }.execute();
    }

}
