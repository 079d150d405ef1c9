package unnamed;

import android.graphics.Paint;

/** The text a layer shows and the paint it is measured and drawn with: what the text engine lays out. */
public class RenderKey {
    public final CharSequence text;
    public final Paint paint;

    public RenderKey(CharSequence text, Paint paint) {
        this.text = text;
        this.paint = paint;
    }
}
