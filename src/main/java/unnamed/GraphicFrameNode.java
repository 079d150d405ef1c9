package unnamed;

public class GraphicFrameNode extends ModelNode {
	private ImageData image;

	public final ImageData getImage() {
		return image;
	}

	public final void setImage(ImageData v) {
		image = v;
	}
}
