package unnamed;

/** Selects the text of the selected shape (all of it when asked), for editing. */
public final class SelectionCommand extends UndoableCommand {
	private final boolean all;

	public SelectionCommand(boolean all) {
		this.all = all;
		setDescription(all ? "select all" : "select");
	}

	public void execute(SlideEditor editor) {
		if (editor.getView().getSelectedShape() >= 0 && SlideShapes.hasText(editor.getView().getSlideIndex(),
				editor.getView().getSelectedShape())) {
			editor.getView().setEditStatusMode(cn.norvavio.moffice.presentation.ui.views.SlideView.EditStatusMode.TEXT);
			editor.getView().setTextSelected(all);
		}
	}
}
