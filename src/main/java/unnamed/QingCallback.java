package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Result of a roaming-service call: a JSON or text result, or an error. Local callers subclass Stub. */
public interface QingCallback extends IInterface {
    void onSuccess(String result);

    void onError(int code, String message);

    abstract class Stub extends Binder implements QingCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
