package unnamed;

/** The writer's view mode by name, for statistics. */
public final class ModeHelper {
    private static String mode = "page";

    private ModeHelper() {
    }

    public static void setPageMode(boolean page) {
        mode = page ? "page" : "web";
    }

    public static String getModeName() {
        return mode;
    }
}
