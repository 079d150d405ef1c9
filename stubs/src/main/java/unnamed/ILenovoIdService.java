// Stand-in for the Lenovo ID SDK (its AIDL service interface and helpers), which no registry serves.
// The service lives in the Lenovo account app (com.lenovo.lsf); none is on this device.
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILenovoIdService extends IInterface {
    String getToken(String scope, boolean force, String a, String b) throws RemoteException;
    void authorize(String scope, AuthCallbacks.AuthCallbackStub cb, boolean forceUI, Bundle options) throws RemoteException;
    void init(String scope) throws RemoteException;
    int getStatus() throws RemoteException;
    String getUserName() throws RemoteException;
    String getUserId(String userName, String password) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ILenovoIdService {
        static final String DESCRIPTOR = "com.lenovo.lsf.ILenovoIdService";

        public static ILenovoIdService asInterface(IBinder b) {
            if (b == null) return null;
            IInterface i = b.queryLocalInterface(DESCRIPTOR);
            return i instanceof ILenovoIdService ? (ILenovoIdService) i : null;
        }

        public IBinder asBinder() { return this; }
    }
}
