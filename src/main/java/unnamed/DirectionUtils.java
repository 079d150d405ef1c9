/*
 * Classifies Alignment values by side. isLeft, isRight, isTop and isBottom each accept the edge
 * itself plus the two corners touching it. isVertical and isHorizontal accept only the pure edge
 * values, isCorner accepts the four corners, and isDirectional accepts all eight. Any other value,
 * null included, fails every test.
 */
package unnamed;

public final class DirectionUtils {
    protected static boolean isLeft(Alignment alignment) {
        return alignment == Alignment.LeftTop || alignment == Alignment.LeftBottom || alignment == Alignment.Left;
    }

    protected static boolean isRight(Alignment alignment) {
        return alignment == Alignment.RightTop || alignment == Alignment.RightBottom || alignment == Alignment.Right;
    }

    protected static boolean isTop(Alignment alignment) {
        return alignment == Alignment.LeftTop || alignment == Alignment.RightTop || alignment == Alignment.Top;
    }

    protected static boolean isBottom(Alignment alignment) {
        return alignment == Alignment.LeftBottom || alignment == Alignment.RightBottom || alignment == Alignment.Bottom;
    }

    /**
     * Corners are excluded here, unlike in isTop and isBottom.
     */
    protected static boolean isVertical(Alignment alignment) {
        return alignment == Alignment.Top || alignment == Alignment.Bottom;
    }

    protected static boolean isHorizontal(Alignment alignment) {
        return alignment == Alignment.Left || alignment == Alignment.Right;
    }

    public static boolean isCorner(Alignment alignment) {
        return alignment == Alignment.LeftTop || alignment == Alignment.LeftBottom || alignment == Alignment.RightTop || alignment == Alignment.RightBottom;
    }


    public static boolean isDirectional(Alignment alignment) {
        return alignment == Alignment.LeftTop || alignment == Alignment.LeftBottom || alignment == Alignment.RightTop || alignment == Alignment.RightBottom ||
                alignment == Alignment.Left || alignment == Alignment.Bottom || alignment == Alignment.Top || alignment == Alignment.Right;
    }
}
