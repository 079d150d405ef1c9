package unnamed;

/** A part of the open document: the document it belongs to, its part name and whether it changed. */
public class DocumentPart {
	private final DocumentContext document;
	private String path;
	private boolean modified;
	private ImportState importState = ImportState.NOT_IMPORT;

	public DocumentPart(DocumentContext document) {
		this.document = document;
	}

	public DocumentPart(DocumentContext document, String path) {
		this.document = document;
		this.path = path;
		this.importState = ImportState.IN_MEM;
	}

	public final DocumentContext getDocument() {
		return document;
	}

	public final String getPath() {
		return path;
	}

	public final boolean isModified() {
		return modified;
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	public final ImportState getImportState() {
		return importState;
	}
}
