package unnamed;

public class RootNode extends ModelNode {
	private int paddingX;

	public final int getPaddingX() {
		return paddingX;
	}

	public final void setPaddingX(int v) {
		paddingX = v;
	}
	private int paddingY;

	public final int getPaddingY() {
		return paddingY;
	}

	public final void setPaddingY(int v) {
		paddingY = v;
	}
}
