/*
 * An immutable request that holds three crop values as strings, a width, a height and a boolean
 * flag; the constructor sets each one once and a getter reads it back.
 */
package unnamed;

public class PictureCropRequest extends Request {
	private final String cropLeft;
	private final String cropTop;
	private final String cropRight;
	private final int width;
	private final int height;
	/**
	 * Unlike the other crop fields, this one is a boolean, read through getCropBottom.
	 */
	private final boolean cropBottom;

	public PictureCropRequest(String cropLeft, String cropTop, String cropRight, int width, int height, boolean cropBottom) {
		this.cropLeft = cropLeft;
		this.cropTop = cropTop;
		this.cropRight = cropRight;
		this.width = width;
		this.height = height;
		this.cropBottom = cropBottom;
	}

	public String getCropLeft() {
		return cropLeft;
	}

	public String getCropTop() {
		return cropTop;
	}

	public String getCropRight() {
		return cropRight;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean getCropBottom() {
		return cropBottom;
	}
}
