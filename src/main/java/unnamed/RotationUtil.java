package unnamed;

/** Shape rotation rules: a shape turned by about a quarter turn keeps its bounds with sides swapped. */
public final class RotationUtil {
    private RotationUtil() {
    }

    /** Whether the angle (degrees) lies nearer to 90 or 270 than to 0 or 180. */
    public static boolean isRotated(int angle) {
        int a = ((angle % 360) + 360) % 360;
        return (a >= 45 && a < 135) || (a >= 225 && a < 315);
    }

    /** The bounds turned a quarter turn about their centre: width and height swapped. */
    public static ChangeSet rotate(ChangeSet bounds) {
        float cx = bounds.centerX(), cy = bounds.centerY();
        float hw = bounds.height() / 2f, hh = bounds.width() / 2f;
        ChangeSet r = new ChangeSet();
        r.set(cx - hw, cy - hh, cx + hw, cy + hh);
        return r;
    }
}
