package unnamed;

/** State shared by the TV and meeting-room screens: intent extras and where the browser was. */
public final class TvMeetingState {
    public static final String extraUsbMode = "tv_usb_mode";
    public static final String extraPath = "tv_path";
    /** The document last opened from the browser ("" when none). */
    public static String lastOpenedPath = "";
    /** The USB disk last chosen in the disk list (-1 when none). */
    public static int lastSelectedPosition = -1;
    public static boolean isPaused;

    private TvMeetingState() {
    }
}
