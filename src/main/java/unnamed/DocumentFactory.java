package unnamed;

/** Makes the empty document of a kind. */
public final class DocumentFactory {
	private DocumentFactory() {
	}

	public static Object create(DocType type) {
		switch (type) {
			case IMPRESS_PPTX:
			case IMPRESS_PPT:
				return new PresentationDocument();
			default:
				throw new IllegalArgumentException(String.valueOf(type));
		}
	}
}
