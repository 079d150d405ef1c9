package unnamed;

/** A slide as a zoomed view shows it: its scale and the offset (in EMU) of the view's corner on the slide. */
public final class ZoomLayer {
	private FloatPoint offset = new FloatPoint();
	private final float scaleX;
	private final float scaleY;

	public ZoomLayer(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public FloatPoint getOffset() {
		return offset;
	}

	public void setOffset(FloatPoint offset) {
		this.offset = offset;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}
}
