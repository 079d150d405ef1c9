package unnamed;

/**
 * Colour arithmetic of the DrawingML colour transforms. Components are held in a double[3]: red,
 * green, blue on 0..255, or hue on 0..360 with saturation and luminance on 0..255.
 */
public final class ColorMath {
	private ColorMath() {
	}

	/** Converts c from HSL to RGB in place when hsl is 1; leaves RGB as it is. */
	public static void toRgb(double[] c, int hsl) {
		if (hsl != 1) return;
		double h = c[0] / 360.0, s = c[1] / 255.0, l = c[2] / 255.0;
		double r, g, b;
		if (s == 0) {
			r = g = b = l;
		} else {
			double q = l < 0.5 ? l * (1 + s) : l + s - l * s;
			double p = 2 * l - q;
			r = hue(p, q, h + 1 / 3.0);
			g = hue(p, q, h);
			b = hue(p, q, h - 1 / 3.0);
		}
		c[0] = Math.round(r * 255);
		c[1] = Math.round(g * 255);
		c[2] = Math.round(b * 255);
	}

	private static double hue(double p, double q, double t) {
		if (t < 0) t += 1;
		if (t > 1) t -= 1;
		if (t < 1 / 6.0) return p + (q - p) * 6 * t;
		if (t < 1 / 2.0) return q;
		if (t < 2 / 3.0) return p + (q - p) * (2 / 3.0 - t) * 6;
		return p;
	}

	/** Converts c from RGB to HSL in place when hsl is 0; leaves HSL as it is. */
	public static void toHsl(double[] c, int hsl) {
		if (hsl != 0) return;
		double r = c[0] / 255.0, g = c[1] / 255.0, b = c[2] / 255.0;
		double max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
		double h = 0, s = 0, l = (max + min) / 2;
		if (max != min) {
			double d = max - min;
			s = l > 0.5 ? d / (2 - max - min) : d / (max + min);
			if (max == r) h = (g - b) / d + (g < b ? 6 : 0);
			else if (max == g) h = (b - r) / d + 2;
			else h = (r - g) / d + 4;
			h /= 6;
		}
		c[0] = h * 360;
		c[1] = s * 255;
		c[2] = l * 255;
	}

	private static double clamp(double v, double max) {
		return v < 0 ? 0 : v > max ? max : v;
	}

	/** A component set outright, kept within 0..max. */
	public static double setComponent(double old, double value, double max) {
		return clamp(value, max);
	}

	/** A component multiplied by factor, kept within 0..max. */
	public static double scaleComponent(double value, double factor, double max) {
		return clamp(value * factor, max);
	}

	/** A component shifted by delta, kept within 0..max. */
	public static double offsetComponent(double value, double delta, double max) {
		return clamp(value + delta, max);
	}

	/** A colour from scRGB percentages (0..100000, linear light), as sRGB. */
	public static ColorValue fromScRgb(int r, int g, int b) {
		return new ColorValue(0xFF000000 | gamma(r) << 16 | gamma(g) << 8 | gamma(b));
	}

	private static int gamma(int linear) {
		double v = clamp(linear / 100000.0, 1);
		v = v <= 0.0031308 ? v * 12.92 : 1.055 * Math.pow(v, 1 / 2.4) - 0.055;
		return (int) Math.round(v * 255);
	}

	/** A colour from "RRGGBB" (a:srgbClr val), opaque. */
	public static ColorValue fromHex(String hex) {
		return ColorValue.fromHex(hex);
	}
}
