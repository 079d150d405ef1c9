/*
 * Picks a native third-party login by origin, and asks the callback for web-view login when the
 * matching native path is unavailable.
 */
package cn.norvavio.moffice.extlibs.qing;

import android.app.Activity;
import android.content.Intent;

import cn.norvavio.moffice.extlibs.IQing3rdLogin;
import cn.norvavio.moffice.extlibs.Qing3rdLoginCallback;

public class Qing3rdLogin implements IQing3rdLogin {
    private ISinaApi mSinaApi;
    private IXiaoMiApi mXiaoMiApi;

    /**
     * Any origin other than "sina" or "xiaomi" returns without calling the callback.
     */
    @Override
    public void login(Activity a, String origin, Qing3rdLoginCallback callback) {
        //先判断是否支持客户端的授权
        if("sina".equals(origin)) {
            mSinaApi = new SinaApiImpl();
            if (!mSinaApi.loginIfWeiboAppInstalled(a, origin, callback)) {
                callback.onGoWebViewLogin();
            }
        } else if ("xiaomi".equals(origin)) {
            mXiaoMiApi = new XiaoMiApiImpl();
            if(!mXiaoMiApi.loginIfXiaoMiUIRom(a, origin, callback)) {
                callback.onGoWebViewLogin();
            }
        }
    }

    @Override
    public void onQing3rdActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Sina flow takes activity results; the XiaoMi flow gets its result through a
        // future, so nothing goes to it.
        if (mSinaApi != null) {
            mSinaApi.onQing3rdActivityResult(requestCode, resultCode, data);
        }
    }
}
