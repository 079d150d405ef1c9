/*
 * Hands out a DisplayProvider whose methods each forward to the static ScreenMetrics measures, so
 * callers read the screen's size, dpi and memory limit through the interface.
 */
package unnamed;

/** Gives the display measures of this device (the screen's). */
public final class DisplayFactory {
	private DisplayFactory() {
	}

	public static DisplayProvider getProvider() {
		// A new stateless provider is built on every call.
		return new DisplayProvider() {
			public float getDisplayWidth() {
				return ScreenMetrics.getDisplayWidth();
			}

			public float getDisplayHeight() {
				return ScreenMetrics.getDisplayHeight();
			}

			public float getDisplayDpiX() {
				return ScreenMetrics.getDisplayDpiX();
			}

			public float getDisplayDpiY() {
				return ScreenMetrics.getDisplayDpiY();
			}

			public long getMemoryLimit() {
				return ScreenMetrics.getMemoryLimit();
			}

			public MetricsProvider getDisplayInstance() {
				return ScreenMetrics.getInstance();
			}
		};
	}
}
