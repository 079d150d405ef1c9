// Stand-in for the Sina Weibo SDK (old API), which no registry serves. Plain: it signs in no one.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token, uid;

    private Oauth2AccessToken(String token, String uid) { this.token = token; this.uid = uid; }

    /** Reads access_token and uid from an authorisation result. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values.getString("access_token"), values.getString("uid"));
    }

    public boolean isSessionValid() { return !TextUtils.isEmpty(token); }
    public String getToken() { return token; }
    public String getUid() { return uid; }
}
