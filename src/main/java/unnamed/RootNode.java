/*
 * Model node keeping horizontal and vertical padding, each with its own setter.
 */
package unnamed;

public class RootNode extends ModelNode {
	private int paddingX;

	public final void setPaddingX(int v) {
		paddingX = v;
	}
	private int paddingY;

	public final void setPaddingY(int v) {
		paddingY = v;
	}
}
