/*
 * Clears the slide view's shape selection by selecting index -1.
 */
package unnamed;

/** Drops the selection. */
public final class ClearSelectionCommand extends UndoableCommand {
	public ClearSelectionCommand() {
		setDescription("clear selection");
	}

	public void execute(SlideEditor editor) {
		editor.getView().selectShape(-1);
	}
}
