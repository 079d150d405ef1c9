// Stand-in for the Xiaomi account OAuth SDK (com.xiaomi.account.openauth), which no registry serves. Plain: no Xiaomi account is on this device, so a request ends cancelled.
package com.xiaomi.account.openauth;

import android.app.Activity;

public class XiaomiOAuthorize {
    public XiaomiOAuthorize setAppId(long appId) { return this; }
    public XiaomiOAuthorize setRedirectUrl(String url) { return this; }
    public XiaomiOAuthorize setScope(int[] scope) { return this; }
    public XiaomiOAuthorize setSkipConfirm(boolean skip) { return this; }
    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>();
    }
}
