package unnamed;

/** The renderer of an open presentation's slides, made for the document it draws. */
public final class PresentationRenderer {
	private final PresentationDocument document;

	public PresentationRenderer(PresentationDocument document) {
		this.document = document;
	}
}
