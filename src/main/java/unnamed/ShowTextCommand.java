package unnamed;

/** Adds an entrance effect for the selected shape: it appears on a click in the slide show. */
public final class ShowTextCommand extends UndoableCommand {
	public ShowTextCommand() {
		setDescription("show text");
	}

	public void execute(SlideEditor editor) {
		if (editor.getView().getSelectedShape() >= 0) {
			SlideAnimations.addEffect(editor.getView().getSlideIndex(), editor.getView().getSelectedShape(), false);
		}
	}
}
