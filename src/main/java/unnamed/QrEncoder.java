/*
 * Encodes text into a barcode bit matrix by passing every argument unchanged to ZXing's
 * MultiFormatWriter.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/** Barcode encoder (ZXing). */
public final class QrEncoder {
    public static BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
            Map<EncodeHintType, ?> hints) throws WriterException {
        // Each call builds a new writer, so no state is shared between calls.
        return new MultiFormatWriter().encode(contents, format, width, height, hints);
    }
}
