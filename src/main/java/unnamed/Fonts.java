package unnamed;

/** The font families the writer's text runs are set in. */
public final class Fonts {
    private static final FontManager MANAGER = new FontManager(FontRegistry.getDefault());

    private Fonts() {
    }

    public static FontManager getManager() {
        return MANAGER;
    }
}
