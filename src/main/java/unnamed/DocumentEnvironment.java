package unnamed;

/** What the editing code of a document reaches through it: the clipboard and whether it may edit. */
public class DocumentEnvironment {
	private boolean editable = true;

	/** The clipboard of the engine (shapes and text copied between slides and to Android's). */
	public PasteHelper getClipboard() {
		return PasteHelper.getInstance();
	}

	public PasteHelper getPasteHelper() {
		return PasteHelper.getInstance();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
