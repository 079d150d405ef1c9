package unnamed;

/** Ends text editing; the shape stays selected. */
public final class ExitEditCommand extends UndoableCommand {
	public ExitEditCommand() {
		setDescription("exit edit");
	}

	public void execute(SlideEditor editor) {
		editor.finishEditing();
		editor.getView().setTextSelected(false);
	}
}
