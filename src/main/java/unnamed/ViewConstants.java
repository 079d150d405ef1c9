package unnamed;

/** Fixed values of the slide screens. */
public final class ViewConstants {
	/** The delay, in ms, after which the play controls hide. */
	public static final int DEFAULT_AUTO_HIDE_DELAY = EventCode.autoHideDelay;

	private ViewConstants() {
	}
}
