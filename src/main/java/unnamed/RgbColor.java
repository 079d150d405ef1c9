package unnamed;

/** An RGB colour of a colour animation, each part 0 to 255. */
public final class RgbColor extends ColorValue {
	private final int red, green, blue;

	public RgbColor(int red, int green, int blue) {
		super(0xFF000000 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff));
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int getRed() { return red; }
	public int getGreen() { return green; }
	public int getBlue() { return blue; }
}
