// Stand-in for the Sina Weibo SDK (old API), which no registry serves. Plain: it signs in no one.
// The Weibo app (package com.sina.weibo) does the sign-in; the stand-in only asks whether it is installed.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final Activity activity;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) { this.activity = activity; }

    public boolean isWeiboAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void authorize(WeiboAuthListener listener) { this.listener = listener; }

    /** The Weibo app's answer: RESULT_OK with the token extras completes, anything else cancels. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null) return;
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) listener.onComplete(data.getExtras());
        else listener.onCancel();
    }
}
