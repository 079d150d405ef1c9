package unnamed;

/** Layout model of a picture: the part of its image it shows. */
public class PictureLayout extends ModelNode {
	private BoundsBox cropRect;

	public final BoundsBox getCropRect() {
		return cropRect;
	}

	public final void setCropRect(BoundsBox v) {
		cropRect = v;
	}
}
