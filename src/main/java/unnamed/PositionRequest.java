/*
 * An immutable request that holds one position, x and y, as ints.
 */
package unnamed;

public class PositionRequest extends Request {
	private final int x;
	private final int y;

	public PositionRequest(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
