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

    public Typeface getTypeface() {
        return typeface;
    }

    /** Font units per em of the metrics below (the face is measured at this size). */
    public int getUnitsPerEm() {
        return UNITS_PER_EM;
    }

    private static final int UNITS_PER_EM = 2048;

    private Paint.FontMetrics unitMetrics() {
        Paint p = new Paint();
        p.setTypeface(typeface);
        p.setTextSize(UNITS_PER_EM);
        return p.getFontMetrics();
    }

    /** Ascent above the baseline in font units (positive). */
    public int getAscent() {
        return Math.round(-unitMetrics().ascent);
    }

    /** Descent below the baseline in font units (positive). */
    public int getDescent() {
        return Math.round(unitMetrics().descent);
    }

    /** The face's line gap in font units. */
    public int getLineGap() {
        return Math.round(unitMetrics().leading);
    }

    /** Whether the face has Latin letters of its own. */
    public boolean hasLatinGlyphs() {
        Paint p = new Paint();
        p.setTypeface(typeface);
        return p.hasGlyph("A");
    }

    /** Size of sub- and superscript text to the run's size (Android gives no face's own value). */
    public float getSubscriptScale() {
        return 2.0F / 3.0F;
    }

    public float getSuperscriptScale() {
        return 2.0F / 3.0F;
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
