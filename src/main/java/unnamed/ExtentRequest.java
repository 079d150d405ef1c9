/*
 * A request that carries a width and a height, both fixed when it is made.
 */
package unnamed;

public class ExtentRequest extends Request {
	private final float width;
	private final float height;

	public ExtentRequest(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
