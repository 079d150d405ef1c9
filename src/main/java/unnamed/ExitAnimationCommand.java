package unnamed;

/** Adds an exit effect for the selected shape: it disappears on a click in the slide show. */
public final class ExitAnimationCommand extends UndoableCommand {
	public ExitAnimationCommand() {
		setDescription("exit animation");
	}

	public void execute(SlideEditor editor) {
		if (editor.getView().getSelectedShape() >= 0) {
			SlideAnimations.addEffect(editor.getView().getSlideIndex(), editor.getView().getSelectedShape(), true);
		}
	}
}
