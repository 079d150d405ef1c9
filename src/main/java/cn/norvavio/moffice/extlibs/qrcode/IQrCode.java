package cn.norvavio.moffice.extlibs.qrcode;

import android.graphics.Bitmap;

/** Plug-in: a QR code bitmap for a text. */
public interface IQrCode {
    Bitmap createQRcode(String content, int width, int height, int darkColor, int lightColor);
}
