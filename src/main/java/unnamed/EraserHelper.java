package unnamed;

/** Where ink may go. */
public final class EraserHelper {
    private EraserHelper() {
    }

    /** True when y (units) lies over a paragraph of the host's text, which ink is kept on. */
    public static boolean isOverEraser(InkShape.Host host, float y) {
        return host.getParagraphs().paragraphAt(y) != null;
    }
}
