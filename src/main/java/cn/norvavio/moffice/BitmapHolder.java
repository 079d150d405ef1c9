package cn.norvavio.moffice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Hands out the thumbnail used for a protected document in place of its first page, whose
 * content must not show in the document manager: a blank page with a padlock. Each call makes a
 * new bitmap, since the caller recycles it once saved.
 */
public final class BitmapHolder {
    private static final BitmapHolder INSTANCE = new BitmapHolder();

    public static BitmapHolder getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap() {
        OfficeApp app = OfficeApp.getInstance();
        int w = app.getThumbnailWidth();
        int h = app.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        // Padlock: a body in the middle and a shackle above it.
        float cx = w / 2f, cy = h / 2f, s = Math.min(w, h) / 6f;
        canvas.drawRect(cx - s, cy - s / 2, cx + s, cy + s, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s / 3);
        canvas.drawCircle(cx, cy - s / 2, s * 0.6f, paint);
        return bitmap;
    }
}
