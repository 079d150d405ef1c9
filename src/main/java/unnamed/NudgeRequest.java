/*
 * Carries a horizontal and a vertical offset, both fixed at construction and read through the
 * getters.
 */
package unnamed;

public class NudgeRequest extends Request {
	private final float deltaX;
	private final float deltaY;

	public NudgeRequest(float deltaX, float deltaY) {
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
