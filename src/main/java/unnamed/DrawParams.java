package unnamed;

import android.graphics.RectF;

/** What a layer's surface needs to paint a range of its text: the renderer, the text, its box and the colour. */
public class DrawParams {
    final TextRenderer renderer;
    final RenderKey key;
    final RectF rect;
    int style;
    public LineSpan range;

    public DrawParams(TextRenderer renderer, RenderKey key, RectF rect) {
        this.renderer = renderer;
        this.key = key;
        this.rect = rect;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
