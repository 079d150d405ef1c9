package unnamed;

/** Makes the text measuring context of a session. */
public final class NativeFactory {
	private NativeFactory() {
	}

	/** @param base a context whose font the new one starts with, or null for the default font */
	public static NativeDocument create(NativeDocument base) {
		NativeDocument doc = new NativeDocument();
		if (base != null) {
			doc.getTextStyle().setFontName(base.getTextStyle().getFontName());
			doc.getTextStyle().setSize(base.getTextStyle().getSize());
		}
		return doc;
	}
}
