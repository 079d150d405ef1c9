package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/** Typefaces by family name, each in its four styles (0 plain, 1 bold, 2 italic, 3 both). */
public final class FontProvider {

    /** The family name; with fallback an unknown name gives the default family. */
    public Face getFont(String name, boolean fallback) {
        Typeface t = Typeface.create(name, Typeface.NORMAL);
        if (t == null && fallback) {
            t = Typeface.DEFAULT;
        }
        return t == null ? null : new Face(t);
    }

    public static final class Face {
        private final Typeface typeface;

        Face(Typeface typeface) {
            this.typeface = typeface;
        }

        public Style getStyle(int style) {
            return new Style(Typeface.create(typeface, style));
        }
    }

    public static final class Style {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Style(Typeface typeface) {
            paint.setTypeface(typeface);
        }

        /** Bounds of chars[start, end) at size: left 0, right the advance, top the ascent, bottom the descent. */
        public ChangeSet measure(float size, char[] chars, int start, int end) {
            paint.setTextSize(size);
            Paint.FontMetrics fm = paint.getFontMetrics();
            ChangeSet r = new ChangeSet();
            r.set(0, fm.ascent, paint.measureText(chars, start, end - start), fm.descent);
            return r;
        }

        /** The line metrics of the font at size. */
        public void getBounds(float size, TextBounds bounds) {
            paint.setTextSize(size);
            Paint.FontMetrics fm = paint.getFontMetrics();
            bounds.ascent = -fm.ascent;
            bounds.descent = fm.descent;
            bounds.leading = fm.leading;
        }
    }
}
