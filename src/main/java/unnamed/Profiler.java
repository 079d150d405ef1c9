package unnamed;

import java.util.EnumMap;
import cn.norvavio.base.log.Log;

/** Adds up the time the engine spends in each measured step. */
public final class Profiler {
	private static final EnumMap<ProfileKey, Long> totals = new EnumMap<ProfileKey, Long>(ProfileKey.class);

	/** Whether the line layout adds up its style and character copy times. */
	public static boolean profileLayout;
	public static boolean profileChars;
	static long layoutMillis;
	static long charsMillis;

	public static synchronized void recordLayout(long millis) {
		layoutMillis += millis;
	}

	public static synchronized void recordChars(long millis) {
		charsMillis += millis;
	}

	private Profiler() {
	}

	public static ProfileToken begin(ProfileKey key) {
		return new ProfileToken(key, System.nanoTime());
	}

	public static synchronized void end(ProfileToken token) {
		Long t = totals.get(token.key);
		totals.put(token.key, (t == null ? 0L : t) + System.nanoTime() - token.start);
		if (Constants.debug) Log.d("Profiler", token.key + " " + totals.get(token.key) / 1000000 + " ms");
	}
}
