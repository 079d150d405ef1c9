/*
 * Holds one immutable ARGB int; the factories give opaque white text and an opaque background
 * default.
 */
package unnamed;

/** One ARGB colour. */
public final class ColorHolder {
	private final int color;

	public ColorHolder(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public static ColorHolder defaultTextColor() {
		return new ColorHolder(0xFFFFFFFF);
	}

	public static ColorHolder defaultBackgroundColor() {
		return new ColorHolder(0xFF5A6170);
	}
}
