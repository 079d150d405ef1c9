/*
 * A request that holds the x and y of a move, fixed when it is built.
 */
package unnamed;

public class MoveRequest extends Request {
	private final float x;
	private final float y;

	public MoveRequest(float x, float y) {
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
