package unnamed;

public final class ColorUtil {
    private ColorUtil() {
    }

    /** The colour with its alpha set to alpha (0 to 1) times 255. */
    public static int withAlpha(int color, float alpha) {
        return (color & 0x00FFFFFF) | (Math.round(alpha * 255) << 24);
    }
}
