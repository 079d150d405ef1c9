/*
 * Lets the user pick a picture, decodes a barcode from it with ZXing and acts on the text. An http
 * or https address goes to UrlRouter and the screen closes; other text is shown; no code shows a
 * not-found message. The picker opens from onCreate, and its answer arrives in onActivityResult.
 */
package cn.norvavio.moffice.common.scanqrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

import cn.norvavio.moffice.R;
import unnamed.UrlRouter;

/**
 * Reads a QR code from a picture the user chooses (ZXing): a web address in it is opened, other text is shown.
 */
public class ScanQrCodeActivity extends Activity {
    static final int REQUEST_PICTURE = 1;
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = new TextView(this);
        result.setId(R.id.shell2_scan_result);
        result.setPadding(32, 32, 32, 32);
        result.setFreezesText(true); // the text read is kept when the phone turns
        result.setText(R.string.shell2_scan_choose);
        setContentView(result);
        // Runs only on a fresh start, so recreating the screen after a rotation does not open the
        // picker again.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or an answer without a URI closes the screen.
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        String text = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data that is not a readable image, and that then counts
            // as no code found.
            if (picture != null) text = decode(picture);
        } catch (IOException e) {
            text = null;
        }
        if (text == null) {
            result.setText(R.string.shell2_scan_none);
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            UrlRouter.getInstance().open(this, text);
            finish();
        } else {
            result.setText(text);
        }
    }

    static String decode(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        // One int per pixel: a 4000 by 3000 picture needs 12 million ints, about 48 MB.
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // MultiFormatReader tries each format it supports, not only QR, and NotFoundException
            // means none was found.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
