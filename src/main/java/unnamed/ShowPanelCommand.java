package unnamed;

/** Chooses what the slide view's panel offers: the text format (true) or the shape (false). */
public final class ShowPanelCommand extends UndoableCommand {
	private final boolean text;

	public ShowPanelCommand(boolean text) {
		this.text = text;
		setDescription("show panel");
	}

	public void execute(SlideEditor editor) {
		editor.getView().getPanel().setTextPanel(text);
	}
}
