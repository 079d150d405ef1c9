package unnamed;

/** Hands a measuring context to the session; the context is Java-side, so nothing is wrapped. */
public final class NativeBridge {
	private NativeBridge() {
	}

	public static NativeDocument wrap(NativeDocument doc) {
		return doc;
	}
}
