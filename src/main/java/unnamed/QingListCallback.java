package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Told the new listing (JSON array) of a watched roaming folder. Local callers subclass Stub. */
public interface QingListCallback extends IInterface {
    void onListChanged(String key, String listJson);

    abstract class Stub extends Binder implements QingListCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
