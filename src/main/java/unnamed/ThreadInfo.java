package unnamed;

/** Id of the UI thread, recorded when the presentation screen starts. */
public final class ThreadInfo {
	public static long mainThreadId;
}
