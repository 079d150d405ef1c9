package unnamed.writer;

import unnamed.ShapeFlip;
import unnamed.ShapeGeometry;

/**
 * A frame of the writer's layout (a paragraph's or a shape's box) with a shape's geometry and
 * flips. 001's presentation Paragraph holds the name in unnamed; the writer files that use this
 * one import it.
 */
public class Paragraph {
    private ShapeGeometry geometry = new ShapeGeometry();
    private ShapeFlip flip = new ShapeFlip();

    public ShapeGeometry getGeometry() {
        return geometry;
    }

    public ShapeFlip getFlip() {
        return flip;
    }
}
