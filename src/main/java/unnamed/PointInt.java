package unnamed;

/** A point of the view or of the slide. */
public class PointInt {
	private final float x;
	private final float y;

	public PointInt(float x, float y) {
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
