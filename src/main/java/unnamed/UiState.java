package unnamed;

/** Transient UI state of the writer (open menus, panels), cleared on exit. */
public final class UiState {
    private static int openPanels;

    private UiState() {
    }

    public static void panelOpened() {
        openPanels++;
    }

    public static int getOpenPanels() {
        return openPanels;
    }

    public static void reset() {
        openPanels = 0;
    }
}
