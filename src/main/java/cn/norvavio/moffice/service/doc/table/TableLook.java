package cn.norvavio.moffice.service.doc.table;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The document service's table TableLook interface (AIDL), as the table classes implement it. */
public interface TableLook extends IInterface {
    /** Local implementation side: the binder that carries this interface. */
    abstract class Stub extends Binder implements TableLook {
        public static final String DESCRIPTOR = "cn.norvavio.moffice.service.doc.table.TableLook";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
