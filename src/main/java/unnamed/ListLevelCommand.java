package unnamed;

/** Moves the selected text one list level deeper ("increase list level") or back up. */
public final class ListLevelCommand extends UndoableCommand {
	public void execute(SlideEditor editor) {
		int shape = editor.getView().getSelectedShape();
		if (shape >= 0 && SlideShapes.hasText(editor.getView().getSlideIndex(), shape)) {
			SlideShapes.changeLevel(editor.getView().getSlideIndex(), shape, getDescription().startsWith("increase"));
			editor.getView().shapeChanged();
		}
	}
}
