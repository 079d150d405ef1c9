package unnamed;

import android.graphics.Paint;

/** Gives a paint the font of a text style: typeface and size. */
public final class PaintStyler {
    private PaintStyler() { }

    public static void apply(Paint style, Paint paint) {
        paint.setTypeface(style.getTypeface());
        paint.setTextSize(style.getTextSize());
    }
}
