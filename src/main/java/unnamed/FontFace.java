package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/** A font by name, measured with Android's text engine. */
public final class FontFace {
    private final String name;
    private final Typeface typeface;

    FontFace(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    /** The face in a style: Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
    public Styled getStyle(int style) {
        return new Styled(Typeface.create(typeface, style));
    }

    /** A face in one style. */
    public static final class Styled {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Styled(Typeface typeface) {
            paint.setTypeface(typeface);
        }

        /** The box of chars[start, end) at size points: from 0 to its advance, ascent to descent. */
        public ChangeSet measure(float size, char[] chars, int start, int end) {
            paint.setTextSize(size);
            Paint.FontMetrics fm = paint.getFontMetrics();
            ChangeSet box = new ChangeSet();
            box.set(0, fm.ascent, paint.measureText(chars, start, end - start), fm.descent);
            return box;
        }

        public void getBounds(float size, TextBounds out) {
            paint.setTextSize(size);
            Paint.FontMetrics fm = paint.getFontMetrics();
            out.ascent = -fm.ascent;
            out.descent = fm.descent;
            out.leading = fm.leading;
        }
    }
}
