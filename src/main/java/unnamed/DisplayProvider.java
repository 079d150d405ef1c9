package unnamed;

/** The display's size, resolution and the memory the app may use. */
public interface DisplayProvider {
	float getDisplayWidth();

	float getDisplayHeight();

	float getDisplayDpiX();

	float getDisplayDpiY();

	long getMemoryLimit();

	MetricsProvider getDisplayInstance();
}
