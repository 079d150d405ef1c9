/*
 * Handles the single menu item with id 1 and picks its action from the type of the selected shape,
 * then dismisses the menu. Sp, Pic and PlaceHolder shapes switch to shape selection. None and
 * NotPaste are ignored. For other types, the selection is cleared unless the editor holds a text
 * selection, in which case an edit-text command runs with the shape's current document text.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.view.View;

import cn.norvavio.moffice.common.beans.contextmenu.ContextMenuListener;
import cn.norvavio.moffice.presentation.Presentation;

import unnamed.ClearSelectionCommand;
import unnamed.EditTextCommand;
import unnamed.SelectionState;
import unnamed.ShapeSelectCommand;
import unnamed.PasteType;
import unnamed.TextSelectionState;

final class ShapeSelectMenuListener implements ContextMenuListener {
	final ActionHelper actionHelper;
    final Presentation presentation;

    ShapeSelectMenuListener(ActionHelper actionHelper, Presentation presentation) {
        this.actionHelper = actionHelper;
        this.presentation = presentation;
    }

    @Override
    public void onMenuItemClick(View view) {
        switch (view.getId()) {
            case 1:
                PasteType shapeType = this.presentation.getSlideView().getEditor().getShapeTypeResolver().resolve(this.presentation.getSlideView().getEditor().getSelectedShape());
                if (shapeType.equals(PasteType.Sp) || shapeType.equals(PasteType.Pic) || shapeType.equals(PasteType.PlaceHolder)) {
                    this.presentation.getSlideView().getEditor().execute(new ShapeSelectCommand());
                    this.presentation.getSlideView().setEditStatusMode(SlideView.EditStatusMode.SHAPE);
                } else if (shapeType.equals(PasteType.None) || shapeType.equals(PasteType.NotPaste)) {
                    // nothing to do for these shape types
                } else {
                    SelectionState s = this.presentation.getSlideView().getEditor().getSelectionState();
                    // A null state also fails the instanceof test, so both a null state and a
                    // non-text state lead to clearing the selection.
                    if (s == null || !(s instanceof TextSelectionState)) {
                        this.presentation.getSlideView().getEditor().execute(new ClearSelectionCommand());
                    } else {
                        // Reached only with a text selection. It reads the text through the
                        // shape's text frame, text body and document. The mode is then set on the
                        // workspace slide pane's view rather than on the view that ran the
                        // command.
                        this.presentation.getSlideView().execute(new EditTextCommand(this.presentation.getSlideView().getEditor().getSelectedShape().getTextFrame().getTextBody().getDocument().getText()));
                        this.presentation.getWorkspace().getSlidePane().getSlideView().setEditStatusMode(SlideView.EditStatusMode.SHAPE);
                    }
                }
                break;
        }
        // Runs for any id, so ids other than 1 simply close the menu.
        this.actionHelper.dismissMenu();
    }
}
