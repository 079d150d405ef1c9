/*
 * Wraps a remote identity service reached over Android binder IPC. connect binds to the service,
 * stores its interface in a static field, calls init with the scope, and registers a receiver for
 * user-status broadcasts. queryToken, authorize, getLoginStatus and fetchUserInfo all call through
 * that static field. Until the binding completes the field is null, so each of these calls catches
 * the NullPointerException, logs it and falls back to null, OFFLINE, a failed callback or an error
 * code. A lost binding triggers connect again with the same arguments.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

public final class LenovoIdApi {

    /**
     * Null until onServiceConnected runs; the methods catch the resulting NullPointerException
     * rather than checking for null first.
     */
    private static ILenovoIdService service;

    public static final String STATUS_ONLINE = String.valueOf(1);

    public static final String STATUS_OFFLINE = String.valueOf(2);

    private LenovoIdApi() {
    }

    /**
     * 查询离线令牌，服务未连接或出错时返回null。
     *
     * @param scope
     * @return 服务返回的令牌字符串
     */
    public static String queryToken(String scope) {
        String token = null;
        try {
            // A RemoteException and an unbound service both leave token null.
            token = service.getToken(scope, false, null, null);
        } catch (RemoteException e) {
            Log.e("LenovoIDApi", e.toString());
        } catch (NullPointerException e) {
            Log.e("LenovoIDApi", "LenovoId IPC service can't connect!");
        }
        return token;
    }

    /**
     * 请求用户对第三方Scope进行授权。
     *
     * @param scope
     * @param callback Scope授权结果回调，出错时以(false, null)回调
     * @param forceUI  未使用，调用服务时总是传入true
     * @param options  可选参数
     */
    public static void authorize(final Context context, String scope,
                                 final AuthCallback callback, boolean forceUI, Bundle options) {
        try {
            AuthCallbacks.AuthCallbackStub cb = null;
            if (callback != null) {
                cb = new AuthCallbacks.AuthCallbackStub() {
                    @Override
                    public void onAuthResult(final boolean result, final String msg) throws RemoteException {
                        // The service calls this on a binder thread, so the result is posted to
                        // the app's main looper before it reaches callback.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(result, msg);
                            }
                        });
                    }

                };
            }
            service.authorize(scope, cb, true, options);
        } catch (RemoteException e) {
            Log.e("LenovoIDApi", e.toString());
            if (callback != null) {
                // Errors reach the callback synchronously on the calling thread, unlike results
                // from the service, which go through the main-thread handler.
                callback.onResult(false, null);
            }
        } catch (NullPointerException e) {
            Log.e("LenovoIDApi", "LenovoId IPC service can't connect!");
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }

    /**
     * 绑定服务并根据Scope初始化。连接过程是异步的，初始化成功/失败时通过callback通知。
     * 服务断开后会自动重新连接。
     *
     * @param context
     * @param scope
     * @param callback 异步连接成功/失败信息
     */
    public static void connect(final Context context, final String scope,
                               final StatusCallback callback) {
        // When the service is unavailable the callback gets an error status, and nothing is bound
        // or registered.
        if (!LenovoAppChecker.isServiceAvailable(context)) {
            if (callback != null) {
                callback.onStatus("USS-0x0210");
            }
            return;
        }
        if (mConnection != null) {
            // Unbinding the previous connection first keeps only one binding alive when connect
            // repeats, including the reconnect from onServiceDisconnected.
            context.getApplicationContext().unbindService(mConnection);
        }
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Rebinds with the same context, scope and callback; connect first unbinds this
                // very connection.
                connect(context, scope, callback);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service_) {
                service = ILenovoIdService.Stub.asInterface(service_);
                try {
                    service.init(scope);
                    // init_ok is sent only on the first connection in the process, because
                    // initPending is cleared after every attempt. A failed init, by contrast,
                    // reports its error on every reconnect.
                    if (initPending && callback != null) {
                        callback.onStatus("init_ok");
                    }
                } catch (RemoteException e) {
                    if (callback != null) {
                        callback.onStatus("USS-0x0211");
                    }
                    Log.e("LenovoIDApi", e.toString());
                }
                initPending = false;
            }

        };
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.lenovo.lsf.AIDL.service");
        serviceIntent.setPackage("com.lenovo.lsf");
        // Lets the intent reach the target package even while that package is in the stopped
        // state.
        serviceIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.getApplicationContext().bindService(serviceIntent, mConnection,
                Context.BIND_AUTO_CREATE);

        // Registered at most once per process, on the application context so that it outlives the
        // calling component.
        if (statusReceiver == null) {
            statusReceiver = new StatusReceiver();
            IntentFilter filter = new IntentFilter(
                    "android.intent.action.LENOVOUSER_STATUS");
            context.getApplicationContext().registerReceiver(statusReceiver,
                    filter);
        }
    }

    private static boolean initPending = true;

    private static StatusListener statusListener;
    private static StatusReceiver statusReceiver;
    private static ServiceConnection mConnection;

    static final class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.LENOVOUSER_STATUS".equals(intent.getAction())) {
                int status;
                try {
                    // A missing or non-numeric status extra makes parseInt throw
                    // NumberFormatException (a null string does too), and the broadcast is then
                    // ignored.
                    status = Integer.parseInt(intent.getStringExtra("status"));
                } catch (NumberFormatException e) {
                    return;
                }
                Log.i("LenovoIDApi", status
                        + "--state");
                if (status == 1 && statusListener != null) {
                    StatusListener listener = statusListener;
                }
            }
        }
    }

    /**
     * 获得当前登录状态，服务未连接或出错时返回OFFLINE
     *
     * @return OnlineStatus
     */
    public static OnlineStatus getLoginStatus() {
        // 2 matches OFFLINE, so any failure reports offline; only a service value of exactly 1
        // yields ONLINE.
        int status = 2;
        try {
            status = service.getStatus();
        } catch (RemoteException e) {
            Log.e("LenovoIDApi", e.toString());
        } catch (NullPointerException e) {
            Log.e("LenovoIDApi", "LenovoId IPC service can't connect!");
        }
        return status == 1 ? OnlineStatus.ONLINE : OnlineStatus.OFFLINE;
    }

    /**
     * 获取用户名
     */
    private static String getUserName() {
        String userName = null;
        try {
            userName = service.getUserName();
        } catch (RemoteException e) {
            Log.e("LenovoIDApi", e.toString());
        } catch (NullPointerException e) {
            Log.e("LenovoIDApi", "LenovoId IPC service can't connect!");
        }
        return userName;
    }

    public static LoginResult fetchUserInfo(Context context, String userName, String password) {
        // A null or empty user name from the service counts as not logged in and returns the first
        // error code before any credentials are sent.
        String loginStatus = getUserName();
        LoginResult result = new LoginResult();
        if (TextUtils.isEmpty(loginStatus)) {
            result.error = "USS-0x0202";
            return result;
        }
        String lenovoInfos = null;
        try {
            lenovoInfos = service.getUserId(userName, password);
        } catch (RemoteException e) {
            Log.e("LenovoIDApi", e.toString());
        } catch (NullPointerException e) {
            Log.e("LenovoIDApi", "LenovoId IPC service can't connect!");
        }

        // There are three outcomes. An empty reply, including one from a failed call, sets a
        // generic error. A reply starting with USS- is passed through as the error. Anything else
        // is taken as the user id.
        if (TextUtils.isEmpty(lenovoInfos)) {
            result.error = "USS-0x1000";
            return result;
        } else if (lenovoInfos.startsWith("USS-")) {
            result.error = lenovoInfos;
            return result;
        } else {
            result.userId = lenovoInfos;
        }

        return result;
    }
}
