package unnamed;

/** Size of the slides (p:sldSz), in EMU. */
public class SlideSize {
	private int width;

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int v) {
		width = v;
	}
	private int height;

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int v) {
		height = v;
	}
}
