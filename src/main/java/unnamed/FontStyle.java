package unnamed;

/** A font of the native document: its typeface and size. */
public class FontStyle {
	private String fontName;

	public final String getFontName() {
		return fontName;
	}

	public final void setFontName(String v) {
		fontName = v;
	}
	private int size;

	public final int getSize() {
		return size;
	}

	public final void setSize(int v) {
		size = v;
	}
}
