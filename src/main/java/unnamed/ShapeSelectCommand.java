/*
 * Undoable command that drops text selection and switches the slide view to shape mode.
 */
package unnamed;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

/** Selects the shape itself rather than its text. */
public final class ShapeSelectCommand extends UndoableCommand {
	public ShapeSelectCommand() {
		setDescription("select shape");
	}

	public void execute(SlideEditor editor) {
		editor.getView().setTextSelected(false);
		// A negative selected-shape index means nothing is selected, so the view goes to NONE.
		editor.getView().setEditStatusMode(
				editor.getView().getSelectedShape() >= 0 ? SlideView.EditStatusMode.SHAPE : SlideView.EditStatusMode.NONE);
	}
}
