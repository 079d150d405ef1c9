package unnamed;

/** The share-play session the presentation takes part in: the file, its codes, and where the session stands. */
public final class SharePlayState {
    /** How the presentation leaves when a share play ends. */
    public enum ExitAction { Close }

    public static boolean tvMeetingLaunch;
    public static String filePath;
    public static String accessCode = "";
    public static String connectCode = "";
    public static boolean sharePlayActive;
    /** The server's answer describing the project to open, taken once. */
    public static String projectInfo;
    public static String projectId;
    public static boolean closeOnCancel;
    public static boolean playStarted;
    public static boolean showingPrompt;

    private SharePlayState() {
    }
}
