/*
 * Picks one content node of a Paragraph by a numeric kind: 1 gives the primary content, 2 the
 * secondary, and 3 the paint buffer's content when it is a ShapeContent. Any other kind yields
 * null.
 */
package unnamed;

import unnamed.writer.Paragraph;

public final class ShapeSelector {
    ShapeHandles.Handle leftHandle = null;
    ShapeHandles.Handle rightHandle = null;
    ShapeHandles.Handle centerHandle = null;

    public static final ShapeContent selectShape(Paragraph paragraph, int kind) {
        ShapeContent result;
        switch (kind) {
            case 1:
                result = paragraph.getPrimaryContent();
                break;
            case 2:
                result = paragraph.getSecondaryContent();
                break;
            // Kind 3 falls through to default when the buffer or its content is missing or is not
            // a ShapeContent, so it returns null rather than a wrong type.
            case 3:
                {
                    PaintBuffer paintBuffer = paragraph.getPaintBuffer();
                    if (paintBuffer != null) {
                        ContentNode content = paintBuffer.getContent();
                        if (content != null && content instanceof ShapeContent) {
                            result = (ShapeContent) content;
                            break;
                        }
                    }
                }
            default:
                result = null;
                break;
        }
        return result;
    }
}
