package cn.norvavio.moffice.service.doc.table;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The document service's table interface (AIDL): a table hands out what surrounds it. */
public interface Table extends IInterface {
    TableAround getTableAround() throws RemoteException;

    /** Local implementation side: the binder that carries this interface. */
    abstract class Stub extends Binder implements Table {
        public static final String DESCRIPTOR = "cn.norvavio.moffice.service.doc.table.Table";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
