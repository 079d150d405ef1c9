package unnamed;

/** A glow (a:glow): radius and colour. */
public class GlowEffect {
	private int radius;

	public final void setRadius(int v) {
		radius = v;
	}
	private ColorValue color;

	public final ColorValue getColor() {
		return color;
	}

	public final void setColor(ColorValue v) {
		color = v;
	}
}
