package unnamed.writer;

import unnamed.MarginAttributes;
import unnamed.PaintBuffer;
import unnamed.ShapeFlip;
import unnamed.ShapeContent;
import unnamed.ShapeGeometry;

/**
 * A frame of the writer's layout (a paragraph's or a shape's box) with a shape's geometry and
 * flips. 001's presentation Paragraph holds the name in unnamed; the writer files that use this
 * one import it.
 */
public class Paragraph {
    private ShapeGeometry geometry = new ShapeGeometry();
    private ShapeFlip flip = new ShapeFlip();
    private final Bounds bounds = new Bounds();
    private MarginAttributes margins = new MarginAttributes(7.2F, 7.2F);
    /** The frame's contents and line format; the model's frames hold none, so these stay null. */
    private ShapeContent primaryContent;
    private ShapeContent secondaryContent;
    private PaintBuffer lineFormat;
    private final int index;

    /** A shape's frame. */
    public Paragraph() {
        this(-1);
    }

    /** The frame of paragraph index of its story. */
    public Paragraph(int index) {
        this.index = index;
    }

    /** The index of the paragraph in its story, -1 for a shape's frame. */
    public int getIndex() {
        return index;
    }

    /** The frame's box on its page, in points. */
    public static final class Bounds extends android.graphics.RectF {
        /** The box moved to the origin: its width and height. */
        public android.graphics.RectF getSize() {
            return new android.graphics.RectF(0, 0, width(), height());
        }
    }

    public Bounds getBounds() {
        return bounds;
    }

    /** The frame's inner margins (Word's default text box insets unless set). */
    public MarginAttributes getAttributes() {
        return margins;
    }

    public void setAttributes(MarginAttributes margins) {
        this.margins = margins;
    }

    public ShapeGeometry getGeometry() {
        return geometry;
    }

    public ShapeFlip getFlip() {
        return flip;
    }

    public ShapeContent getPrimaryContent() {
        return primaryContent;
    }

    public ShapeContent getSecondaryContent() {
        return secondaryContent;
    }

    /** The frame's line format, or null when it has none. */
    public PaintBuffer getPaintBuffer() {
        return lineFormat;
    }
}
