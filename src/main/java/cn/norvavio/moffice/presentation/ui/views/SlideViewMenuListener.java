/*
 * Handles a context menu bound to one slide view and sends commands straight to that view. Ids 1
 * to 5 select text, change the selection, enter or leave edit mode, or act on the selected shape
 * by type. After any item the helper's refreshState runs, rather than a dismiss call.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.view.View;

import cn.norvavio.moffice.common.beans.contextmenu.ContextMenuListener;

import unnamed.EnterEditCommand;
import unnamed.ExitEditCommand;
import unnamed.SelectionCommand;
import unnamed.ClearSelectionCommand;
import unnamed.ShapeSelectCommand;
import unnamed.PasteType;

final class SlideViewMenuListener implements ContextMenuListener {
	final ActionHelper actionHelper;
    final SlideView slideView;

    SlideViewMenuListener(ActionHelper actionHelper, SlideView slideView) {
        this.actionHelper = actionHelper;
        this.slideView = slideView;
    }

    @Override
    public void onMenuItemClick(View view) {
        switch (view.getId()) {
            case 1:
                this.slideView.selectText();
                break;
            case 2:
                // Runs the selection command with false, then calls updateSelection so the view
                // reflects the changed selection.
                this.slideView.execute(new SelectionCommand(false));
                this.slideView.updateSelection();
                break;
            case 3:
                // Entering and leaving edit mode both refresh the container toolbar, so its
                // buttons match the new mode.
                this.slideView.execute(new EnterEditCommand());
                this.slideView.getHost().getContainer().getToolbar().refresh();
                break;
            case 4:
                this.slideView.execute(new ExitEditCommand());
                this.slideView.getHost().getContainer().getToolbar().refresh();
                break;
            case 5:
                // Same type rule as the other shape actions. Sp, Pic and PlaceHolder move to shape
                // selection in SHAPE mode, None and NotPaste are ignored, and any other type
                // clears the selection.
                PasteType shapeType = this.slideView.getEditor().getShapeTypeResolver().resolve(this.slideView.getEditor().getSelectedShape());
                if (shapeType.equals(PasteType.Sp) || shapeType.equals(PasteType.Pic) || shapeType.equals(PasteType.PlaceHolder)) {
                    this.slideView.execute(new ShapeSelectCommand());
                    this.slideView.setEditStatusMode(SlideView.EditStatusMode.SHAPE);
                } else if (shapeType.equals(PasteType.None) || shapeType.equals(PasteType.NotPaste)) {
                    // nothing to do for these shape types
                } else {
                    this.slideView.execute(new ClearSelectionCommand());
                }
                break;
        }
        // Runs for every id, including ids with no matching case.
        this.actionHelper.refreshState();
    }
}
