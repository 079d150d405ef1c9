package unnamed;

/** A fill of the layout model; the base of the solid fill (FontRef) and the other fills. */
public class DefaultColors {
	/** No fill at all (a:noFill). */
	public static final DefaultColors NO_FILL = new DefaultColors();
	/** Fill not given: taken from the style. */
	public static final DefaultColors NONE = new DefaultColors();
	/** A slide's background when neither it, its layout nor its master gives one: white. */
	public static final DefaultColors DEFAULT_BACKGROUND = new FontRef(new ColorValue(0xFFFFFFFF));

	protected ColorValue color;

	public void setColor(ColorValue color) {
		this.color = color;
	}
}
