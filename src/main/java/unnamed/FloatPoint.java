/*
 * Holds a mutable pair of float coordinates; the no-argument constructor leaves both at zero, and
 * each setter changes one.
 */
package unnamed;

/** A point with float coordinates. */
public final class FloatPoint {
	private float x;
	private float y;

	public FloatPoint() {
	}

	public FloatPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}
}
