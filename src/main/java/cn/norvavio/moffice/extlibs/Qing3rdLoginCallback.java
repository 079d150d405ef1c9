package cn.norvavio.moffice.extlibs;

/** What a third-party sign-in reports to the cloud-account screen. */
public interface Qing3rdLoginCallback {
    /** The third party's app can't be used: sign in through the web page instead. */
    void onGoWebViewLogin();

    /** The third party granted a token: sign in to the cloud account with it. */
    void onGoQingLogin(String origin, String token, String uid, String macKey);

    void onLoginBegin();

    void onLoginFailed();

    /** Ended without a result (cancelled). */
    void onLoginFinish();
}
