/*
 * Holds a mutable width and height; the no-argument constructor leaves both zero until setSize
 * replaces the two together.
 */
package unnamed;

/** A width and height in pixels. */
public final class BitmapSize {
	private int width;
	private int height;

	public BitmapSize() {
	}

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
