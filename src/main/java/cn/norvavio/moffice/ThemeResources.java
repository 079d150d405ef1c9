/*
 * Paints the theme's icons and backgrounds in code. Each icon getter calls glyph, which draws a
 * colored disc with one white character centered on it, sized from the screen density; the
 * backgrounds are solid color drawables. Every call builds a new drawable, and getInstance creates
 * its shared object on first use.
 */
package cn.norvavio.moffice;

import android.graphics.drawable.StateListDrawable;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;



/** Drawables of the app's theme that the file lists and menus take (drawn, no resources needed). */
public final class ThemeResources {
    private static ThemeResources instance;

    public static ThemeResources getInstance() {
        if (instance == null) instance = new ThemeResources();
        return instance;
    }

    private Drawable glyph(int color, char c) {
        // Side is 32 times density, at least one pixel; density 2.0 gives 64 px.
        int s = Math.max(1, (int) (32 * OfficeApp.density));
        Bitmap b = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        // Radius s/2 makes the disc touch all four edges, leaving the corners transparent.
        cv.drawCircle(s / 2f, s / 2f, s / 2f, p);
        p.setColor(Color.WHITE);
        p.setTextSize(s * 0.6f);
        p.setTextAlign(Paint.Align.CENTER);
        // For a 64 px side, the text size is 38.4 and the baseline sits at 46.08.
        cv.drawText(String.valueOf(c), s / 2f, s * 0.72f, p);
        return new BitmapDrawable(OfficeApp.getInstance().getResources(), b);
    }

    public Drawable getDeleteIcon() { return glyph(0xffc92a2a, 'x'); }
    public Drawable getDeleteFileIcon() { return glyph(0xffc92a2a, 'x'); }
    public Drawable getOpenFileIcon() { return glyph(0xff2a7ad2, '>'); }
    public Drawable getHyperlinkIcon() { return glyph(0xff2a7ad2, '@'); }
    public Drawable getButtonBackground() { return new ColorDrawable(0xffe8e8e8); }
    public Drawable getDividerDrawable() { return new ColorDrawable(0xff808080); }
    private static final ThemeResources INSTANCE = new ThemeResources();
}
