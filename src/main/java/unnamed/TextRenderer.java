package unnamed;

import android.graphics.RectF;

import java.util.List;

/** The writer's text renderer: its engine lays out a text in a box and measures the rects of its ranges. */
public class TextRenderer {
    public final TextRenderEngine engine = new TextRenderEngine();
    private InkShape.Host host;

    public TextRenderer() {
    }

    /** A renderer of a note editor's text, which puts ink into it. */
    public TextRenderer(InkShape.Host host) {
        this.host = host;
    }

    /** Makes the renderer ready for a pass: the lines laid out before are dropped. */
    public void prepare() {
        engine.clearKept();
    }

    /** Puts the ink into paragraph at the box (units, within its column); returns the version holding it. */
    public int render(Page2 paragraph, Brush brush, float x, float y, float width, float height, String label,
            PaintBuffer paint) {
        return host.insertInk(paragraph, brush, x, y, width, height, label, paint);
    }

    /** The lines the text of key breaks into in the width of rect. */
    public String[] readLines(RectF rect, RenderKey key) {
        List<String> lines = engine.layout(key, rect.width());
        return lines.toArray(new String[0]);
    }
}
