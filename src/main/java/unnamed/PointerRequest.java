/*
 * An immutable request that holds one point, x and y, as floats.
 */
package unnamed;

public class PointerRequest extends Request {
	private final float x;
	private final float y;

	public PointerRequest(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
