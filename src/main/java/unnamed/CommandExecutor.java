package unnamed;

/** Runs a command on the document and records it for undo. */
public final class CommandExecutor {
	private final SlideDocument document;
	private final SlideDocument.UndoStack undoManager;

	public CommandExecutor(SlideDocument document, SlideDocument.UndoStack undoManager) {
		this.document = document;
		this.undoManager = undoManager;
	}

	public void execute(SlideDocument.UndoableCommand command) {
		command.execute();
		undoManager.push(command);
	}
}
