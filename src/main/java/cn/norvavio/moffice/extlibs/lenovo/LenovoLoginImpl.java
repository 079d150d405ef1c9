/*
 * Wraps LenovoIdApi for login under one fixed RID. init connects and marks support once the status
 * callback reports init_ok, doLogin starts authorization and relays its result, and the getters
 * query the token, user id and online status.
 */
package cn.norvavio.moffice.extlibs.lenovo;

import android.content.Context;
import android.os.Bundle;

import unnamed.AuthCallback;
import unnamed.LenovoIdApi;
import unnamed.OnlineStatus;
import unnamed.StatusCallback;

public class LenovoLoginImpl implements ILenovoLogin {
    private static final String RID = "account.office.example";
    /**
     * Static, so every instance shares it, and only the connect callback sets it; until that
     * arrives, isSupport returns false and a repeated init connects again.
     */
    private static boolean isInited = false;

    @Override
    public void doLogin(Context context, final ILenovoLoginCallBack callback) {
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public void onResult(boolean isSuccess, String message) {
                callback.loginResult(isSuccess, message);
            }
        };
        Bundle extraParams = new Bundle();
        extraParams.putBoolean("auto_onekey_login", true);
        LenovoIdApi.authorize(context, RID, authCallback, true, extraParams);
    }

    @Override
    public String getLoginUserID(Context context) {
        // Queries the token first and then fetches user info with it, on each call.
        return LenovoIdApi.fetchUserInfo(context, LenovoIdApi.queryToken(RID), RID).getUserId();
    }

    @Override
    public String getLoginToken(Context context) {
        return LenovoIdApi.queryToken(RID);
    }

    @Override
    public void init(Context context) {
        if (isInited == true) {
            return;
        }
        LenovoIdApi.connect(context, RID, new StatusCallback() {
            @Override
            public void onStatus(String type) {
                if ("init_ok".equalsIgnoreCase(type)) {
                    isInited = true;
                }
            }
        });
    }

    @Override
    public boolean isSupport() {
        return isInited;
    }

    @Override
    public boolean isLogin(Context context) {
        return LenovoIdApi.getLoginStatus() == OnlineStatus.ONLINE;
    }
}
