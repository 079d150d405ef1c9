/*
 * Performs Weibo SSO login when the Weibo app is installed and maps the SDK's outcome onto
 * Qing3rdLoginCallback. The SsoHandler made by the login call is kept, so activity results passed
 * to onQing3rdActivityResult can complete the authorization.
 */
package cn.norvavio.moffice.extlibs.qing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.norvavio.moffice.extlibs.Qing3rdLoginCallback;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import unnamed.NativeLoader;

public class SinaApiImpl implements ISinaApi {
    private SsoHandler mSsoHandler;

    static {

        // The native library is loaded once, when the class is first initialized, before any login
        // can run.
        NativeLoader.getInstance().loadLibrary("weibosdkcore");
    }

    @Override
    public boolean loginIfWeiboAppInstalled(Activity a, final String origin, final Qing3rdLoginCallback callback) {
        AuthInfo mAuthInfo = new AuthInfo(a, "YOUR_SINA_APP_ID", "http://qing.office.example", "invitation_write");
        mSsoHandler = new SsoHandler(a, mAuthInfo);

        // Returning false without authorizing lets the caller fall back to web-view login.
        if (mSsoHandler.isWeiboAppInstalled()) {
            WeiboAuthListener listener = new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle values) {
                    // 从 Bundle 中解析 Token
                    Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    // A parsed token whose session is not valid counts as failure; a valid one
                    // passes token and uid on, with no mac key.
                    if (mAccessToken.isSessionValid()) {
                        callback.onGoQingLogin("sina", mAccessToken.getToken(), mAccessToken.getUid(), null);
                    } else {
                        callback.onLoginFailed();
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    callback.onLoginFailed();
                }

                @Override
                public void onCancel() {
                    // Cancelling is reported as finished, not as failed.
                    callback.onLoginFinish();
                }
            };
            //支持
            mSsoHandler.authorize(listener);
            return true;
        }
        return false;
    }

    @Override
    public void onQing3rdActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any login call there is no handler, so results are dropped.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
