/*
 * Handles a slide-view context menu like the one above, except that its shape action edits text
 * instead of clearing the selection. Ids 1 to 4 change the selection, enter edit mode with a true
 * flag, leave edit mode, or act on the selected shape. Every path ends with the helper's
 * refreshState.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.view.View;

import cn.norvavio.moffice.common.beans.contextmenu.ContextMenuListener;

import unnamed.EditTextCommand;
import unnamed.EnterEditCommand;
import unnamed.ExitEditCommand;
import unnamed.SelectionCommand;
import unnamed.ShapeSelectCommand;
import unnamed.PasteType;

final class SlideViewEditTextMenuListener implements ContextMenuListener {
	final ActionHelper actionHelper;
    final SlideView slideView;

    SlideViewEditTextMenuListener(ActionHelper actionHelper, SlideView slideView) {
        this.actionHelper = actionHelper;
        this.slideView = slideView;
    }

    @Override
    public void onMenuItemClick(View view) {
        switch (view.getId()) {
            case 1:
                this.slideView.execute(new SelectionCommand(false));
                this.slideView.updateSelection();
                break;
            case 2:
                // Here EnterEditCommand is built with true; the toolbar is refreshed afterwards to
                // match the new mode.
                this.slideView.execute(new EnterEditCommand(true));
                this.slideView.getHost().getContainer().getToolbar().refresh();
                break;
            case 3:
                this.slideView.execute(new ExitEditCommand());
                this.slideView.getHost().getContainer().getToolbar().refresh();
                break;
            case 4:
                PasteType shapeType = this.slideView.getEditor().getShapeTypeResolver().resolve(this.slideView.getEditor().getSelectedShape());
                if (shapeType.equals(PasteType.Sp) || shapeType.equals(PasteType.Pic) || shapeType.equals(PasteType.PlaceHolder)) {
                    // Shape selection runs through the editor's execute, while the other commands
                    // in this handler run through the slide view's execute.
                    this.slideView.getEditor().execute(new ShapeSelectCommand());
                    this.slideView.setEditStatusMode(SlideView.EditStatusMode.SHAPE);
                } else if (shapeType.equals(PasteType.None) || shapeType.equals(PasteType.NotPaste)) {
                    // nothing to do for these shape types
                } else {
                    // For any other type that is not None or NotPaste, the shape's document text
                    // goes to EditTextCommand. This needs the selected shape to have a text frame
                    // with a body and a document. SHAPE mode is set afterwards.
                    this.slideView.execute(new EditTextCommand(this.slideView.getEditor().getSelectedShape().getTextFrame().getTextBody().getDocument().getText()));
                    this.slideView.setEditStatusMode(SlideView.EditStatusMode.SHAPE);
                }
                break;
        }
        this.actionHelper.refreshState();
    }
}
