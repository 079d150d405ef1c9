package unnamed;

/** A gradient fill (a:gradFill): its stops, angle and path. */
public class GradientFill extends DefaultColors {
	private GradientStops stops;

	public final GradientStops getStops() {
		return stops;
	}

	public final void setStops(GradientStops v) {
		stops = v;
	}
}
