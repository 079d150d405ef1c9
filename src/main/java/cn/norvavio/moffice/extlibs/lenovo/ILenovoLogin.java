package cn.norvavio.moffice.extlibs.lenovo;

import android.content.Context;

/** Plug-in: sign in with a Lenovo ID through the Lenovo account service on the device. */
public interface ILenovoLogin {
    void init(Context context);

    boolean isSupport();

    boolean isLogin(Context context);

    void doLogin(Context context, ILenovoLoginCallBack callback);

    String getLoginUserID(Context context);

    String getLoginToken(Context context);
}
