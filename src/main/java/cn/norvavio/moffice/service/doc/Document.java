package cn.norvavio.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

/** The document service's Document interface (AIDL): a document's pages. */
public interface Document extends IInterface {
    int getPageCount() throws RemoteException;

    Page getPage(int index) throws RemoteException;
}
