package unnamed;

/** A shape's outline geometry: preset or custom. */
public class Geometry {
	/** Where a column of the paragraph's page starts from the paragraph's left (units). */
	public static float leftInset(Page2 paragraph, int column) {
		return paragraph.getColumnLeft(column);
	}

	/** Columns start at the top of their paragraph. */
	public static float topInset(Page2 paragraph, int column) {
		return 0;
	}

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
