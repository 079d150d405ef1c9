package cn.norvavio.moffice.common.livespace;

import android.content.Context;

/** Tells whether a LiveSpace account was kept on this device (token, user and automatic sign-in). */
public class AccountHelper {
    private final Preferences preferences;

    public AccountHelper(Context context) {
        preferences = new Preferences(context);
    }

    public boolean isOfflineLoginAvailable() {
        String token = preferences.get("token");
        String user = preferences.get("username");
        return token != null && !token.isEmpty() && user != null && !user.isEmpty()
                && "yes".equals(preferences.get("autoLogin"));
    }
}
