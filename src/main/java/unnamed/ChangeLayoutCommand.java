package unnamed;

/** Gives a slide another layout of its master: the layout at position in the layout picker. */
public final class ChangeLayoutCommand extends UndoableCommand {
	private final int slide;
	private final int layout;
	private final int column;

	public ChangeLayoutCommand(int slide, int layout, int column) {
		this.slide = slide;
		this.layout = layout;
		this.column = column;
		setDescription("change layout");
	}

	public void execute(SlideEditor editor) {
		SlideManager.changeLayout(slide, layout);
		editor.getView().getPresentation().getWorkspace().slidesChanged(slide);
	}
}
