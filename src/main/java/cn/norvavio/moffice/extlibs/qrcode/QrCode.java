/*
 * Renders text as a QR code bitmap: ZXing encodes it into a bit matrix, the matrix is cropped to
 * the code's enclosing rectangle, and each module becomes one coloured pixel. Null or empty
 * content, or any exception along the way, returns null.
 */
package cn.norvavio.moffice.extlibs.qrcode;

import android.graphics.Bitmap;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import unnamed.QrEncoder;

public class QrCode implements IQrCode {
    @Override
    public Bitmap createQRcode(String content, int width, int height, int darkColor,int darkBlackColor) {
        Bitmap result = null;
        try {
            if (content != null && !"".equals(content) && content.length() > 0) {
                // The hints fix UTF-8 text encoding and the lowest error-correction level.
                Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

                new QrEncoder();
                BitMatrix matrix = QrEncoder.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                // The rectangle is {left, top, width, height}; the copy is one larger each way, so
                // {10, 10, 100, 100} builds a 101 by 101 matrix from source columns and rows 10 to
                // 110.
                int[] tmp = matrix.getEnclosingRectangle();
                // 返回的是一个承载,该承载有4个元素，分别是QR码的左上角的x、y两个坐标和长、宽属性;
                int new_width = tmp[2] + 1;
                int new_height = tmp[3] + 1;

                BitMatrix new_matrix = new BitMatrix(new_width, new_height);
                new_matrix.clear();
                for (int i = 0; i < new_width; i++) {
                    for (int j = 0; j < new_height; j++) {
                        if (matrix.get(tmp[0] + i, tmp[1] + j)) {
                            new_matrix.set(i, j);
                        }
                    }
                }
                int finalWidth = new_matrix.getWidth();
                int finalHeight = new_matrix.getHeight();
                // Pixels are row-major at index y * finalWidth + x; set modules take darkColor and
                // clear ones darkBlackColor.
                int[] pixels = new int[finalWidth * finalHeight];

                for (int y = 0; y < finalHeight; y++) {
                    for (int x = 0; x < finalWidth; x++) {
                        if (new_matrix.get(x, y)) {
                            pixels[y * finalWidth + x] = darkColor;
                        } else {
                            pixels[y * finalWidth + x] = darkBlackColor;
                        }
                    }
                }

                // The bitmap takes the cropped size, so it can differ from the requested width and
                // height.
                result = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
                result.setPixels(pixels, 0, finalWidth, 0, 0, finalWidth, finalHeight);
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }
}
