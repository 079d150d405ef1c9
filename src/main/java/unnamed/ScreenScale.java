/*
 * A single shared instance multiplies dp lengths and x and y coordinates by the system display
 * density, read again on each call, so all three conversions apply the same factor.
 */
package unnamed;

/** The screen's density: lengths and points in dp as pixels. */
public final class ScreenScale {
    private static final ScreenScale INSTANCE = new ScreenScale();

    public static ScreenScale get() {
        return INSTANCE;
    }

    private float density() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    public float scale(float dp) {
        return dp * density();
    }

    public float convertX(float x) {
        return x * density();
    }

    public float convertY(float y) {
        return y * density();
    }
}
