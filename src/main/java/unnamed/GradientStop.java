package unnamed;

/** One stop of a gradient (a:gs): position and colour. */
public class GradientStop {
	private float position;

	public final float getPosition() {
		return position;
	}

	public final void setPosition(float v) {
		position = v;
	}
	private ColorValue color;

	public final ColorValue getColor() {
		return color;
	}

	public final void setColor(ColorValue v) {
		color = v;
	}
}
