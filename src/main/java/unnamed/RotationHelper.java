/*
 * Holds rotation state for the shape edited by a ShapeEditController, plus static geometry
 * helpers. updateRotation reads the rotation of owner.target.paragraph into rotationAngle and
 * negates it when exactly one flip axis is set. rotatePoint projects a point onto the axes a
 * handle alignment controls. resizeRect scales a rectangle and recentres it on the origin, and
 * divideByScale divides a point by the view scale in place.
 */
package unnamed;

import unnamed.writer.Paragraph;

public class RotationHelper {
    Vector2 size;
    ChangeSet bounds;
    ShapeEditController owner = null;
    float rotationAngle = 0.0f;

    public RotationHelper(ShapeEditController owner) {
        this.owner = owner;
    }

    protected static Vector2 rotatePoint(Vector2 point, float angle, Alignment alignment) {
        // Converts degrees to radians; 90 gives pi/2, so sin is 1 and cos is about 0.
        double radians = ((3.141592653589793d * ((double) angle)) / 180.0d);
        Vector2 result = new Vector2(0.0f, 0.0f);
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        // Each case fills only the coordinates its alignment moves and leaves the rest at 0: edges
        // set one, corners both, and any unlisted alignment returns (0, 0). For Right at 90
        // degrees, point (3, 4) gives x = 3*0 + 4*1 = 4.
        switch (alignment) {
            case Top:
                result.y = (float) ((((double) point.x) * sin) - (((double) point.y) * cos));
                break;
            case Right:
                result.x = (float) ((((double) point.x) * cos) + (((double) point.y) * sin));
                break;
            case Bottom:
                result.y = (float) ((((double) point.y) * cos) - (((double) point.x) * sin));
                break;
            case Left:
                result.x = (float) (((-((double) point.x)) * cos) - (((double) point.y) * sin));
                break;
            case RightTop:
                result.x = (float) ((((double) point.x) * cos) + (((double) point.y) * sin));
                result.y = (float) ((((double) point.x) * sin) - (((double) point.y) * cos));
                break;
            case RightBottom:
                result.x = (float) ((((double) point.x) * cos) + (((double) point.y) * sin));
                result.y = (float) ((((double) point.y) * cos) - (((double) point.x) * sin));
                break;
            case LeftBottom:
                result.x = (float) (((-((double) point.x)) * cos) - (((double) point.y) * sin));
                result.y = (float) ((((double) point.y) * cos) - (((double) point.x) * sin));
                break;
            case LeftTop:
                result.x = (float) (((-((double) point.x)) * cos) - (((double) point.y) * sin));
                result.y = (float) ((((double) point.x) * sin) - (((double) point.y) * cos));
                break;
        }
        return result;
    }

    /**
     * Mutates and returns the passed point, so the caller's object changes too; a zero scale
     * yields infinity or NaN.
     */
    public static Vector2 divideByScale(Vector2 point, ScaleInfo format) {
        point.x = point.x / format.getScaleX();
        point.y = point.y / format.getScaleY();
        return point;
    }

    /**
     * Only the width and height survive, and the rectangle is rewritten centred on (0, 0). A 10 by
     * 4 rectangle scaled by (2, 0.5) becomes left -10, right 10, top -1, bottom 1.
     */
    protected static ChangeSet resizeRect(ChangeSet rect, Vector2 scale) {
        Vector2 dimensions = new Vector2(rect.width(), rect.height());
        dimensions.x *= scale.x;
        dimensions.y *= scale.y;
        rect.left = (-dimensions.x) / 2.0f;
        rect.right = dimensions.x / 2.0f;
        rect.top = (-dimensions.y) / 2.0f;
        rect.bottom = dimensions.y / 2.0f;
        return rect;
    }

    /**
     * True when both flips are set or neither is, so their mirroring cancels out.
     */
    protected static boolean hasMatchingFlags(ShapeFlip flags) {
        boolean flagA = flags.isFlipH();
        boolean flagB = flags.isFlipV();
        return flagA && flagB || !flagA && !flagB;
    }

    protected final void updateRotation() {
        Paragraph paragraph = owner.target.paragraph;
        float rotation = paragraph.getGeometry().getRotation();
        // A single flip mirrors the shape, so the angle changes sign
        rotationAngle = !hasMatchingFlags(paragraph.getFlip()) ? -rotation : rotation;
    }
}
