/*
 * Handles a click in a popup item list according to the mode fixed at construction. Mode 1 changes
 * the current slide's layout using the clicked position. Mode 2 applies slide bounds at the end of
 * the slide list. In both modes the popup is then dismissed and the shared popup state is reset.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.presentation.Presentation;

import unnamed.ChangeLayoutCommand;
import unnamed.SlideManager;

final class LayoutPickListener implements AdapterView.OnItemClickListener {
	final ActionHelper actionHelper;
    final int mode;
    final Presentation presentation;
    final int columnIndex;

    LayoutPickListener(ActionHelper actionHelper, int mode, Presentation presentation, int columnIndex) {
        this.actionHelper = actionHelper;
        this.mode = mode;
        this.presentation = presentation;
        this.columnIndex = columnIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 1:
                OfficeApp.getInstance().trackEvent((Context) this.presentation, "ppt_change_layout");
                ChangeLayoutCommand command = new ChangeLayoutCommand(this.presentation.getWorkspace().getCurrentSlide(), position, this.columnIndex);
                // Finishes the current edit before the layout command runs through the command
                // manager, so in-progress edits are settled first.
                this.presentation.getSlideView().getEditor().finishEditing();
                this.presentation.getSlideView().getEditor().getCommandManager().execute(command);
                break;
            case 2:
                this.presentation.getWorkspace();
                // Uses the slide count as the index: with 5 slides it passes 5, one past the last
                // index.
                this.presentation.setSlideBounds(SlideManager.getSlideCount(), position, this.columnIndex);
                break;
        }
        // dismissPopup is always called first. The && short-circuits, so state is reset only if
        // that call returns true and the helper still records the popup as showing.
        if (this.presentation.dismissPopup() && this.actionHelper.isPopupShowing()) {
            SlideManager.resetState();
            this.actionHelper.setPopupShowing(false);
        }
    }
}
