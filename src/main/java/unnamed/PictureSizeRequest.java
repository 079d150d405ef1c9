/*
 * An immutable request that holds a mode string, a width and a height, fixed when it is built and
 * read back through getters.
 */
package unnamed;

public class PictureSizeRequest extends Request {
	private final String mode;
	private final int width;
	private final int height;

	public PictureSizeRequest(String mode, int width, int height) {
		this.mode = mode;
		this.width = width;
		this.height = height;
	}

	public String getMode() {
		return mode;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
