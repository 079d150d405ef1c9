package unnamed;

/** A shape's outline geometry: preset or custom. */
public class Geometry {
	private GuideList guides;

	public final void setGuides(GuideList v) {
		guides = v;
	}
	private GeometryType type;

	public final GeometryType getType() {
		return type;
	}

	public final void setType(GeometryType v) {
		type = v;
	}
}
