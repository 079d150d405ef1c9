package unnamed;

/** The controller of an open presentation: it drives formatting through the document's context. */
public class PresentationController {
	private final DocumentContextImpl context;

	public PresentationController(DocumentContextImpl context) {
		this.context = context;
	}
}
