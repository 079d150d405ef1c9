package unnamed;

/** A colour of the layout model, as ARGB. */
public class ColorValue {
	private int argb;

	public ColorValue(int argb) {
		this.argb = argb;
	}

	public ColorValue(ColorValue other) {
		this.argb = other.argb;
	}

	/** Black: text and line colour when nothing says otherwise. */
	public static ColorValue getDefault() {
		return new ColorValue(0xFF000000);
	}

	public static ColorValue defaultColor() {
		return new ColorValue(0xFF000000);
	}

	/** Office's first accent: the fill of a new shape. */
	public static ColorValue defaultFillColor() {
		return new ColorValue(0xFF4F81BD);
	}

	/** No colour: fully transparent. */
	public static ColorValue none() {
		return new ColorValue(0);
	}

	public static ColorValue getTransparent() {
		return new ColorValue(0);
	}

	/** From "RRGGBB" (opaque) or "AARRGGBB". */
	public static ColorValue fromHex(String hex) {
		long v = Long.parseLong(hex, 16);
		return new ColorValue(hex.length() <= 6 ? (int) (0xFF000000L | v) : (int) v);
	}

	public final int getValue() {
		return argb;
	}

	public final void setArgb(int argb) {
		this.argb = argb;
	}

	public final int alpha() {
		return argb >>> 24;
	}

	public final int red() {
		return (argb >> 16) & 0xFF;
	}

	public final int green() {
		return (argb >> 8) & 0xFF;
	}

	public final int blue() {
		return argb & 0xFF;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ColorValue && ((ColorValue) o).argb == argb;
	}

	@Override
	public int hashCode() {
		return argb;
	}
}
