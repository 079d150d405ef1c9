package cn.norvavio.moffice.presentation.ui.edit.controller;

/** What the text-selection handles report to: a handle dragged to a point of the view, the drag ended, handles to be placed again. */
public interface HandleController {
	void onHandleMoved(HandleView handle, int x, int y);

	void finishHandleDrag();

	void refreshHandles();
}
