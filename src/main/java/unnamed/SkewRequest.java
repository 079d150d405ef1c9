/*
 * Holds a request's two skew amounts, deltaX and deltaY, fixed when it is built.
 */
package unnamed;

public class SkewRequest extends Request {
	private final float deltaX;
	private final float deltaY;

	public SkewRequest(float deltaX, float deltaY) {
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	public float getDeltaX() {
		return deltaX;
	}

	public float getDeltaY() {
		return deltaY;
	}
}
