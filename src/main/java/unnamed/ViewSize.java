/*
 * A width and height, both 0 until set; the setters accept any value unchecked.
 */
package unnamed;

/** Size available to the slide view. */
public final class ViewSize {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
