package unnamed;

/** A part of the open document: the document it belongs to. */
public class DocumentPart {
	private final DocumentContext document;

	public DocumentPart(DocumentContext document) {
		this.document = document;
	}

	public final DocumentContext getDocument() {
		return document;
	}
}
