package unnamed;

/** Gives the number format engine of a language. */
public final class FormatEngineFactory {
	private FormatEngineFactory() {
	}

	public static FormatEngine getEngine(Languages language, boolean emulateExcel) {
		return new FormatEngine(language, emulateExcel);
	}
}
