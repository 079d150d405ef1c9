package unnamed;

/**
 * Maps view coordinates (pixels of the slide view) to the slide's coordinates (EMU): a scale and
 * the view's scroll origin.
 */
public class CanvasTransform {
	private final float scale;
	private final float originX;
	private final float originY;

	/** @param scale slide units per view pixel */
	public CanvasTransform(float scale, float originX, float originY) {
		this.scale = scale;
		this.originX = originX;
		this.originY = originY;
	}

	public PointInt createPoint(float x, float y) {
		return new PointInt(x, y);
	}

	/** An extent in view pixels, to be converted with toCanvas. */
	public Size createSize(float width, float height) {
		return new Size(width, height, this);
	}

	/** A view point (scrolled) as a point of the slide. */
	public PointInt mapToCanvas(PointInt p) {
		return new PointInt((p.getX() + originX) * scale, (p.getY() + originY) * scale);
	}

	/** An extent in slide units; the origin plays no part. */
	public static PointInt toCanvas(Size size) {
		float s = size.getTransform().scale;
		return new PointInt(size.getWidth() * s, size.getHeight() * s);
	}

	/** A length in view pixels as slide units. */
	public float scaleLength(float pixels) {
		return pixels * scale;
	}

	public int toX(int pixels) {
		return Math.round(pixels * scale);
	}

	public int toY(int pixels) {
		return Math.round(pixels * scale);
	}
}
