package unnamed;

import android.graphics.Typeface;

/** A family's faces by style: bit 1 bold, bit 2 italic (as Typeface's styles). */
public final class FontFamily {
    private final FontFace plain;

    FontFamily(FontFace plain) {
        this.plain = plain;
    }

    public FontFace getFace(int style) {
        return style == 0 ? plain : new FontFace(plain.getName(), Typeface.create(plain.getTypeface(), style));
    }

    /** The face in style for a text variant; the system's families have one set of faces for all variants. */
    public FontFace deriveFace(int variant, int style) {
        return getFace(style);
    }
}
