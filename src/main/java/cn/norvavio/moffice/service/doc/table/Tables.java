package cn.norvavio.moffice.service.doc.table;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The document service's table Tables interface (AIDL), as the table classes implement it. */
public interface Tables extends IInterface {
    /** Local implementation side: the binder that carries this interface. */
    abstract class Stub extends Binder implements Tables {
        public static final String DESCRIPTOR = "cn.norvavio.moffice.service.doc.table.Tables";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
