package unnamed;

/** Switches and timings of the presentation screen, and the events it dispatches. */
public enum EventCode {
	SLIDE_CHANGED;

	public static boolean tempFilesEnabled = false;
	public static boolean slideCacheEnabled = true;
	/** Discarded edits are handed to DiscardedFileHandler when set. */
	public static boolean enabled = false;
	public static int frameDelay = 20;
	public static int autoHideDelay = 3000;
}
