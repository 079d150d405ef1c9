package unnamed;

/** Layout model of a shape filled with a picture: the part of the image it shows. */
public class BlipFillLayout extends ModelNode {
	private BoundsBox cropRect;

	public final BoundsBox getCropRect() {
		return cropRect;
	}

	public final void setCropRect(BoundsBox v) {
		cropRect = v;
	}
}
