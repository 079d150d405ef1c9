package unnamed;

/** The text measuring style of the native document: font and size. */
public class TextStyle {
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
