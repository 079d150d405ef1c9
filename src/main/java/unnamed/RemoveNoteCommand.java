package unnamed;

/** Removes the speaker notes of a slide; undo puts the text back. */
public final class RemoveNoteCommand implements SlideDocument.UndoableCommand {
	private final int slideIndex;
	private String removed;

	public RemoveNoteCommand(int slideIndex) {
		this.slideIndex = slideIndex;
	}

	public void execute() {
		removed = NoteText.get(SlideManager.getSlideShow(), slideIndex);
		NoteText.set(SlideManager.getSlideShow(), slideIndex, "");
	}

	public void undo() {
		NoteText.set(SlideManager.getSlideShow(), slideIndex, removed == null ? "" : removed);
	}
}
