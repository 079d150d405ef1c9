package cn.norvavio.moffice.service.doc.table;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The document service's table TableAround interface (AIDL), as the table classes implement it. */
public interface TableAround extends IInterface {
    /** Local implementation side: the binder that carries this interface. */
    abstract class Stub extends Binder implements TableAround {
        public static final String DESCRIPTOR = "cn.norvavio.moffice.service.doc.table.TableAround";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
