/*
 * Holds one line end's arrow head as three int fields (type, width, length), each set with no
 * range check; the constants give the codes each field is meant to take.
 */
package unnamed;

/** An arrow head of a line end (a:headEnd, a:tailEnd): type, width and length. */
public class ArrowHead {
	public static final int TYPE_NONE = 0, TYPE_TRIANGLE = 1, TYPE_STEALTH = 2, TYPE_DIAMOND = 3, TYPE_OVAL = 4, TYPE_ARROW = 5;
	public static final int WIDTH_SMALL = 0, WIDTH_MEDIUM = 1, WIDTH_LARGE = 2, WIDTH_DEFAULT = WIDTH_MEDIUM;
	public static final int LENGTH_SMALL = 0, LENGTH_MEDIUM = 1, LENGTH_LARGE = 2, LENGTH_DEFAULT = LENGTH_MEDIUM;
	/**
	 * A new instance starts with all three fields at zero, which is TYPE_NONE, WIDTH_SMALL and
	 * LENGTH_SMALL, not the DEFAULT constants.
	 */
	private int type;

	public final int getType() {
		return type;
	}

	public final void setType(int v) {
		type = v;
	}
	private int width;

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int v) {
		width = v;
	}
	private int length;

	public final int getLength() {
		return length;
	}

	public final void setLength(int v) {
		length = v;
	}
}
