package unnamed;

import android.graphics.RectF;

import java.util.List;

/** The writer's text renderer: its engine lays out a text in a box and measures the rects of its ranges. */
public class TextRenderer {
    public final TextRenderEngine engine = new TextRenderEngine();

    /** The lines the text of key breaks into in the width of rect. */
    public String[] readLines(RectF rect, RenderKey key) {
        List<String> lines = engine.layout(key, rect.width());
        return lines.toArray(new String[0]);
    }
}
