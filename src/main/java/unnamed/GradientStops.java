package unnamed;

/** The stops of a gradient (a:gsLst). */
public class GradientStops {
	private final java.util.List<GradientStop> stops = new java.util.ArrayList<GradientStop>();

	public final void add(GradientStop stop) {
		stops.add(stop);
	}

	public final java.util.List<GradientStop> getStops() {
		return stops;
	}
}
