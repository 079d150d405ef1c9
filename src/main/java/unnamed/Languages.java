package unnamed;

import java.util.Locale;

/** Languages the number formats are read for. */
public enum Languages {
	DEFAULT(Locale.US);

	final Locale locale;

	Languages(Locale locale) {
		this.locale = locale;
	}
}
