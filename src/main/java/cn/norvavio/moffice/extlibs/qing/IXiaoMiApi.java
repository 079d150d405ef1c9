package cn.norvavio.moffice.extlibs.qing;

import android.app.Activity;

import cn.norvavio.moffice.extlibs.Qing3rdLoginCallback;

public interface IXiaoMiApi {
    /** Starts the sign-in through the MIUI account; false when this is not MIUI or it can't start. */
    boolean loginIfXiaoMiUIRom(Activity activity, String origin, Qing3rdLoginCallback callback);
}
