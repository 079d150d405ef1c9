package cn.norvavio.moffice.extlibs;

import android.app.Activity;
import android.content.Intent;

/** Plug-in: sign in to the cloud account through a third party's app (origin "sina" or "xiaomi"). */
public interface IQing3rdLogin {
    void login(Activity a, String origin, Qing3rdLoginCallback callback);

    void onQing3rdActivityResult(int requestCode, int resultCode, Intent data);
}
