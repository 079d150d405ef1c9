package unnamed;

/** A running timing started by Profiler.begin. */
public final class ProfileToken {
	final ProfileKey key;
	final long start;

	ProfileToken(ProfileKey key, long start) {
		this.key = key;
		this.start = start;
	}
}
