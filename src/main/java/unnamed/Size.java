package unnamed;

/** An extent in view pixels, with the transform that converts it. */
public class Size {
	private final float width;
	private final float height;
	private final CanvasTransform transform;

	public Size(float width, float height, CanvasTransform transform) {
		this.width = width;
		this.height = height;
		this.transform = transform;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public CanvasTransform getTransform() {
		return transform;
	}
}
