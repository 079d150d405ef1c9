/*
 * Holds a position and size in pixels as four floats. copyTo refills another instance without
 * allocating a new one.
 */
package unnamed;

/** Where the slide area stands in the window, in pixels. */
public final class ContentRect {
	private float left;
	private float top;
	private float width;
	private float height;

	/**
	 * All four values start at 0.
	 */
	public ContentRect() {
	}

	public ContentRect(float left, float top, float width, float height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	/**
	 * Overwrites every field of other and leaves this instance unchanged.
	 */
	public void copyTo(ContentRect other) {
		other.left = left;
		other.top = top;
		other.width = width;
		other.height = height;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
