package unnamed;

/** A solid fill (a:solidFill) of one colour. */
public class FontRef extends DefaultColors {
	public FontRef() {
		this(ColorValue.defaultFillColor());
	}

	public FontRef(ColorValue color) {
		this.color = color;
	}

	public final ColorValue getColor() {
		return color;
	}

	public final ColorValue getColorValue() {
		return color;
	}
}
