package unnamed;

/** Modes of the presentation screen; the current one is shared by the whole screen. */
public enum ViewMode {
	INIT, EDIT_NORMAL, STATE_SAVING, EDIT_FULLSCREEN, DISPLAY, FUN_SHARE_WEIBO, CLOSING, EXIT;

	private static volatile ViewMode current = INIT;

	public static ViewMode getCurrent() {
		return current;
	}

	public static void setCurrent(ViewMode mode) {
		current = mode;
	}
}
