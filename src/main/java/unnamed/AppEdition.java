package unnamed;

/** Edition switches: a limited edition hides the online services (this build is not limited). */
public final class AppEdition {
    private AppEdition() {
    }

    public static boolean isLimited() {
        return false;
    }
}
