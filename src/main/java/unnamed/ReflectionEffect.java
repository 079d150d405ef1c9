/*
 * Holds a reflection effect's blur radius, end position, start and end alphas and distance, each
 * set through its own setter; only the end position is read back.
 */
package unnamed;

/** A reflection (a:reflection): its blur, distance, alphas and direction. */
public class ReflectionEffect {
	private int blurRadius, endPos, startAlpha, endAlpha;
	private float distance;

	public final void setBlurRadius(int v) {
		blurRadius = v;
	}

	public final void setEndPos(int v) {
		endPos = v;
	}

	public final void setStartAlpha(int v) {
		startAlpha = v;
	}

	public final void setEndAlpha(int v) {
		endAlpha = v;
	}

	public final void setDistance(float v) {
		distance = v;
	}

	public final int getEndPos() {
		return endPos;
	}
}
