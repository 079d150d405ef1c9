package unnamed;

/** Which share-play role the slide show plays: none, the TV meeting screen, the host, or a device that rejoined. */
public final class PlayMode {
    private static final int NONE = 0, TV_MEETING = 1, HOST = 2, REJOIN = 3;
    private static int mode = NONE;

    private PlayMode() {
    }

    public static void enterTvMeetingMode() {
        mode = TV_MEETING;
    }

    public static boolean isTvMeetingMode() {
        return mode == TV_MEETING;
    }

    public static void enterHostMode() {
        mode = HOST;
    }

    public static boolean isHostMode() {
        return mode == HOST;
    }

    public static void enterRejoinMode() {
        mode = REJOIN;
    }

    public static boolean isRejoinMode() {
        return mode == REJOIN;
    }

    /** In any share-play role. */
    public static boolean isMeetingMode() {
        return mode != NONE;
    }

    /** Back to a plain slide show. */
    public static void exit() {
        mode = NONE;
    }
}
