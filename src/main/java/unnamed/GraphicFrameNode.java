/*
 * Layout model node holding one image, which setImage replaces.
 */
package unnamed;

public class GraphicFrameNode extends ModelNode {
	private ImageData image;

	public final void setImage(ImageData v) {
		image = v;
	}
}
