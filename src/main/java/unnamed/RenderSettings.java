package unnamed;

/** The settings a diagram is drawn with; the default ones unless a caller makes its own. */
public final class RenderSettings {
    private static final RenderSettings DEFAULT = new RenderSettings();

    public static RenderSettings getDefault() {
        return DEFAULT;
    }
}
