/*
 * When a shape is selected (index 0 or more) and it holds text, switches the slide view to text
 * edit mode on that shape. It then sets whether the text starts selected and loads the text into
 * the editor.
 */
package unnamed;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

/** Starts editing the selected shape's text (with all of it selected when asked). */
public final class EnterEditCommand extends UndoableCommand {
	private final boolean selectAll;

	/**
	 * By default the text starts unselected.
	 */
	public EnterEditCommand() {
		this(false);
	}

	public EnterEditCommand(boolean selectAll) {
		this.selectAll = selectAll;
		setDescription("enter edit");
	}

	public void execute(SlideEditor editor) {
		SlideView view = editor.getView();
		if (view.getSelectedShape() >= 0 && SlideShapes.hasText(view.getSlideIndex(), view.getSelectedShape())) {
			view.setEditStatusMode(SlideView.EditStatusMode.TEXT);
			view.setTextSelected(selectAll);
			view.editText(SlideShapes.getText(view.getSlideIndex(), view.getSelectedShape()));
		}
	}
}
