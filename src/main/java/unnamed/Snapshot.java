package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/** Draws the top of a view into a bitmap of the given size, scaled to its width (thumbnails). */
public final class Snapshot {
    private Snapshot() {
    }

    public static Bitmap capture(View view, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        if (view.getWidth() > 0) {
            float s = (float) width / view.getWidth();
            c.scale(s, s);
        }
        view.draw(c);
        return b;
    }
}
