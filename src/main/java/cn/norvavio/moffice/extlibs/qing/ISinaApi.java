package cn.norvavio.moffice.extlibs.qing;

import android.app.Activity;
import android.content.Intent;

import cn.norvavio.moffice.extlibs.Qing3rdLoginCallback;

public interface ISinaApi {
    /** Starts the sign-in through the Weibo app; false when that app is not installed. */
    boolean loginIfWeiboAppInstalled(Activity a, String origin, Qing3rdLoginCallback callback);

    void onQing3rdActivityResult(int requestCode, int resultCode, Intent data);
}
