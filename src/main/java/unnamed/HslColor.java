/*
 * Keeps an HSL colour's three parts, each 0 to 255, for reading back, and converts them once to
 * the opaque ARGB value handed to ColorValue.
 */
package unnamed;

/** An HSL colour of a colour animation, each part 0 to 255. */
public final class HslColor extends ColorValue {
	private final int hue, saturation, luminance;

	public HslColor(int hue, int saturation, int luminance) {
		super(toArgb(hue / 255f, saturation / 255f, luminance / 255f));
		this.hue = hue;
		this.saturation = saturation;
		this.luminance = luminance;
	}

	public int getHue() { return hue; }
	public int getSaturation() { return saturation; }
	public int getLuminance() { return luminance; }

	/**
	 * q and p bound each channel; red, green and blue sample the hue shifted by +1/3, 0 and -1/3.
	 * With h=0, s=1, l=0.5: q=1, p=0, giving 0xFFFF0000.
	 */
	private static int toArgb(float h, float s, float l) {
		float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
		float p = 2 * l - q;
		return 0xFF000000 | part(p, q, h + 1 / 3f) << 16 | part(p, q, h) << 8 | part(p, q, h - 1 / 3f);
	}

	private static int part(float p, float q, float t) {
		// Wraps t into 0..1 first; for blue at h=0, t=-1/3 becomes 2/3, which falls to p.
		if (t < 0) t += 1;
		if (t > 1) t -= 1;
		float v = t < 1 / 6f ? p + (q - p) * 6 * t : t < 0.5f ? q : t < 2 / 3f ? p + (q - p) * (2 / 3f - t) * 6 : p;
		return Math.round(v * 255);
	}
}
