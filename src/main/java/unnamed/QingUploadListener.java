/*
 * Defines a Binder interface that lets an upload service report progress, result, error and
 * success to a listener that may live in another process. Stub is the receiving side: a listener
 * extends it, and onTransact decodes each incoming transaction code and calls the matching method.
 * Proxy is the calling side: it writes the interface token and arguments into a Parcel and
 * transacts with the same code. Codes 1 to 4 and the argument order must match exactly between the
 * two, or a call reaches the wrong method or reads mismatched values.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 上传文件时的回调监听
 *
 */
public interface QingUploadListener extends IInterface {
   /**
    *  上传进度
    */
   void onProgress(int speed, int progress) throws RemoteException;
   /**
    * 上传结束
    */
   void onUploadResult(String path, String folder, int error, int type)
           throws RemoteException;
   /**
    * 上传失败
    */
   void onError(String errorMsg) throws RemoteException;
   /**
    * 上传成功
    */
   void onSuccess(String fileName, String id, String cloudPath) throws RemoteException;

   public static abstract class Stub extends Binder implements QingUploadListener {

        /**
         * Attaching the descriptor lets queryLocalInterface find this object when a caller in the
         * same process asks for it.
         */
        public Stub() {
            this.attachInterface(this, "cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
        }

        /**
         * A null binder yields null. A binder from the same process yields the Stub itself, so
         * calls are direct method calls without parceling. Any other binder is wrapped in a new
         * Proxy.
         */
        public static QingUploadListener asInterface(IBinder obj) {
            QingUploadListener listener;
            if (obj == null) {
                listener = null;
            } else {
                IInterface iin = obj.queryLocalInterface("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                listener = null;
                if (iin != null) {
                    boolean isListener = (iin instanceof QingUploadListener);
                    listener = null;
                    if (isListener)
                        listener = (QingUploadListener) iin;
                }
                if (listener == null)
                    listener = new Proxy(obj);
            }
            return listener;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first checks the token that Proxy wrote with writeInterfaceToken, reads the
         * arguments in the order Proxy wrote them, runs the callback, and writes a no-exception
         * header that Proxy's readException consumes.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean handled = true;
            switch (code) {
                case 1:
                    data.enforceInterface("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    // Java evaluates arguments left to right, so the first readInt is speed and
                    // the second is progress, matching the Proxy's write order.
                    onProgress(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    onUploadResult(data.readString(), data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                case 3:
                    data.enforceInterface("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    onError(data.readString());
                    reply.writeNoException();
                    break;
                case 4:
                    data.enforceInterface("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    onSuccess(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                // Answers a descriptor query with the interface name and no exception header.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    break;
                default:
                    // Unknown codes go to Binder's own handling.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
            }
            return handled;
        }

        /**
         * Transactions use flag 0, so each call blocks until the remote listener returns, and a
         * failure there is rethrown by readException.
         */
        static final class Proxy implements QingUploadListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onProgress(int speed, int progress) throws RemoteException {
                // The two Parcels come from a pool and are returned in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    data.writeInt(speed);
                    data.writeInt(progress);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void onUploadResult(String path, String folder, int error, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    // Strings go first, then ints: ("a", "b", 3, 4) is written as a, b, 3, 4, and
                    // case 2 reads it back in that order.
                    data.writeString(path);
                    data.writeString(folder);
                    data.writeInt(error);
                    data.writeInt(type);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void onError(String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    data.writeString(errorMsg);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void onSuccess(String fileName, String id, String cloudPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    data.writeString(fileName);
                    data.writeString(id);
                    data.writeString(cloudPath);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
