package unnamed;

/** The controller of a session: drives the document context the session made for its document. */
public class PresentationController {
	private final DocumentContextImpl editor;

	public PresentationController(DocumentContextImpl editor) {
		this.editor = editor;
	}
}
