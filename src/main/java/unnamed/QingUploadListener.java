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

   /**
    * Binder base class: a local listener subclasses Stub, and other processes reach it through
    * Proxy. The descriptor string, transaction codes 1 to 4, and each call's field order must stay
    * identical in onTransact and Proxy.
    */
   public static abstract class Stub extends Binder implements QingUploadListener {

        public Stub() {
            this.attachInterface(this, "cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
        }

        /**
         * A null binder gives null. In the same process, queryLocalInterface returns the Stub
         * itself, so calls are direct; otherwise they go through a Proxy.
         */
        public static QingUploadListener asInterface(IBinder paramIBinder) {
            QingUploadListener localQingUploadListener;
            if (paramIBinder == null) {
                localQingUploadListener = null;
            } else {
                IInterface localIInterface = paramIBinder.queryLocalInterface("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                localQingUploadListener = null;
                if (localIInterface != null) {
                    boolean bool = (localIInterface instanceof QingUploadListener);
                    localQingUploadListener = null;
                    if (bool)
                        localQingUploadListener = (QingUploadListener) localIInterface;
                }
                if (localQingUploadListener == null)
                    localQingUploadListener = new Proxy(paramIBinder);
            }
            return localQingUploadListener;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
                throws RemoteException {
            boolean bool = true;
            // Each case first checks the interface token the Proxy wrote, then reads the arguments
            // in the exact order they were written.
            switch (paramInt1) {
                case 1:
                    paramParcel1.enforceInterface("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    onProgress(paramParcel1.readInt(), paramParcel1.readInt());
                    paramParcel2.writeNoException();
                    break;
                case 2:
                    paramParcel1.enforceInterface("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    onUploadResult(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt());
                    paramParcel2.writeNoException();
                    break;
                case 3:
                    paramParcel1.enforceInterface("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    onError(paramParcel1.readString());
                    paramParcel2.writeNoException();
                    break;
                case 4:
                    paramParcel1.enforceInterface("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    onSuccess(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
                    paramParcel2.writeNoException();
                    break;
                // IBinder.INTERFACE_TRANSACTION: replies with the descriptor and skips the token
                // check.
                case 1598968902:
                    paramParcel2.writeString("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    break;
                default:
                    // Unknown codes fall back to Binder's own handling, which returns false for
                    // them.
                    bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
                    break;
            }
            return bool;
        }

        static final class Proxy implements QingUploadListener {
            private IBinder mRemote;

            Proxy(IBinder paramIBinder) {
                this.mRemote = paramIBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onProgress(int speed, int progress) throws RemoteException {
                // Flags 0 make transact wait for the reply, and readException rethrows any
                // exception the remote side wrote. Both parcels are recycled in finally, even when
                // transact throws.
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    // speed is written before progress, matching the read order in case 1.
                    localParcel1.writeInt(speed);
                    localParcel1.writeInt(progress);
                    this.mRemote.transact(1, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
            @Override
            public void onUploadResult(String path, String folder, int error, int type) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    // Null strings pass through, since writeString and readString both carry null.
                    localParcel1.writeString(path);
                    localParcel1.writeString(folder);
                    localParcel1.writeInt(error);
                    localParcel1.writeInt(type);
                    this.mRemote.transact(2, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
            @Override
            public void onError(String errorMsg) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    localParcel1.writeString(errorMsg);
                    this.mRemote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
            @Override
            public void onSuccess(String fileName, String id, String cloudPath) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("cn.norvavio.moffice.common.qing.aidl.IWPSQingFileUploadListener");
                    localParcel1.writeString(fileName);
                    localParcel1.writeString(id);
                    localParcel1.writeString(cloudPath);
                    this.mRemote.transact(4, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
