package unnamed;

import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Breaks a text into lines that fit a width (at line ends and where the paint's measure says) and measures where a
 * range of those lines lies. Between beginDraw and endDraw a key's lines are kept instead of being made again.
 */
public class TextRenderEngine {
    private final Map<RenderKey, List<String>> drawing = new HashMap<>();

    public synchronized void beginDraw(RenderKey key) {
        drawing.put(key, null);
    }

    /** Forgets the lines kept for every key. */
    public synchronized void clearKept() {
        drawing.clear();
    }

    public synchronized void endDraw(RenderKey key) {
        drawing.remove(key);
    }

    synchronized List<String> layout(RenderKey key, float width) {
        List<String> kept = drawing.get(key);
        if (kept != null) {
            return kept;
        }
        List<String> lines = new ArrayList<>();
        for (String para : key.text.toString().split("\n", -1)) {
            int start = 0;
            do {
                int n = width > 0 ? key.paint.breakText(para, start, para.length(), true, width, null) : para.length() - start;
                if (n <= 0) {
                    n = Math.min(1, para.length() - start);
                }
                int end = start + n;
                if (end < para.length()) {
                    int space = para.lastIndexOf(' ', end - 1);
                    if (space >= start) {
                        end = space + 1;
                    }
                }
                lines.add(para.substring(start, end));
                start = end;
            } while (start < para.length());
        }
        if (drawing.containsKey(key)) {
            drawing.put(key, lines);
        }
        return lines;
    }

    private static float lineHeight(Paint paint) {
        return paint.getFontSpacing();
    }

    /**
     * The rect of each line the range crosses, relative to the box's top left; kind 2 (selection) rects span the
     * line's height.
     */
    public List<RectF> getRangeRects(RenderKey key, RectF rect, int startLine, int startOffset, int endLine,
                                     int endOffset, byte kind) {
        List<String> lines = layout(key, rect.width());
        List<RectF> rects = new ArrayList<>();
        float height = lineHeight(key.paint);
        for (int i = Math.max(0, startLine); i <= endLine && i < lines.size(); i++) {
            String line = lines.get(i);
            int from = i == startLine ? Math.min(startOffset, line.length()) : 0;
            int to = i == endLine ? Math.min(endOffset, line.length()) : line.length();
            if (to < from) {
                continue;
            }
            float left = key.paint.measureText(line, 0, from);
            float right = key.paint.measureText(line, 0, to);
            rects.add(new RectF(left, i * height, right, (i + 1) * height));
        }
        return rects;
    }

    /** Where the character at offset of line starts, in the box rect. */
    public TextAnchor resolve(RectF rect, RenderKey key, int line, int offset) {
        List<String> lines = layout(key, rect.width());
        String text = line < lines.size() ? lines.get(line) : "";
        float x = key.paint.measureText(text, 0, Math.min(offset, text.length()));
        return new TextAnchor(rect.left + x, rect.top + line * lineHeight(key.paint));
    }
}
