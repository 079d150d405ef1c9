package unnamed;

/** Debug switches of the presentation engine. */
public final class DebugFlags {
	public static final boolean ENABLED = Constants.debug;

	private DebugFlags() {
	}
}
