package unnamed;

/** Opens the text of the selected shape for editing, starting from the given text. */
public final class EditTextCommand extends UndoableCommand {
	private final String text;

	public EditTextCommand(String text) {
		this.text = text;
		setDescription("edit text");
	}

	public void execute(SlideEditor editor) {
		if (editor.getView().getSelectedShape() >= 0) {
			editor.getView().editText(text);
		}
	}
}
