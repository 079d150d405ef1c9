// Stand-in for the Lenovo ID SDK (its AIDL service interface and helpers), which no registry serves.
package unnamed;

import android.os.RemoteException;

public class AuthCallbacks {
    public abstract static class AuthCallbackStub extends android.os.Binder {
        public abstract void onAuthResult(boolean result, String msg) throws RemoteException;
    }
}
