package cn.norvavio.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

/** The document service's Page interface (AIDL): a page's size in points and its picture. */
public interface Page extends IInterface {
    float getWidth() throws RemoteException;

    float getHeight() throws RemoteException;

    /** Draws the page into an image file of width x height pixels at dpi, in format at quality (0-100). */
    void saveToImage(String path, PictureFormat format, int quality, float width, float height, int dpi, int mode)
            throws RemoteException;
}
