/*
 * Handles taps on a context menu over the slide view. The tapped item's view id picks one action,
 * and most actions run as commands through the slide view's editor. For any id the menu is
 * dismissed first. Actions that enter or leave edit mode refresh the container toolbar afterwards.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.norvavio.moffice.common.beans.contextmenu.ContextMenuListener;
import cn.norvavio.moffice.presentation.Presentation;

import unnamed.ClearSelectionCommand;
import unnamed.EnterEditCommand;
import unnamed.ExitEditCommand;
import unnamed.SelectionCommand;
import unnamed.ShapeSelectCommand;
import unnamed.PasteType;
import unnamed.ShowPanelCommand;

final class TextMenuListener implements ContextMenuListener {
	final ActionHelper actionHelper;
    final Presentation presentation;

    TextMenuListener(ActionHelper actionHelper, Presentation presentation) {
        this.actionHelper = actionHelper;
        this.presentation = presentation;
    }

    @Override
    public void onMenuItemClick(View view) {
        // The menu is dismissed first: an action may show the next menu or dialog, which the
        // helper then holds as its menu. Ids outside 1 to 8 match no case and run no action.
        this.actionHelper.dismissMenu();
        switch (view.getId()) {
            case 1:
                // Of all the cases, only this selection command also marks the presentation as
                // modified.
                this.presentation.getSlideView().getEditor().execute(new SelectionCommand(true));
                this.presentation.markModified();
                break;
            case 2:
                // Works as a toggle. A tap while selecting stops selection; otherwise selection
                // starts and its selection menu is shown.
                if (this.presentation.getSlideView().isSelecting()) {
                    this.presentation.getSlideView().stopSelecting();
                    break;
                }
                this.presentation.getSlideView().startSelecting();
                this.presentation.getSlideView().showSelectionMenu();
                break;
            case 3:
                // getSystemService can return null for this service name, in which case no input
                // method picker is shown.
                InputMethodManager imm = (InputMethodManager) this.presentation.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showInputMethodPicker();
                    break;
                }
                break;
            case 4:
                this.presentation.getSlideView().getEditor().execute(new EnterEditCommand());
                this.presentation.getSlideView().getHost().getContainer().getToolbar().refresh();
                break;
            case 5:
                this.presentation.getSlideView().getEditor().execute(new ExitEditCommand());
                this.presentation.getSlideView().getHost().getContainer().getToolbar().refresh();
                break;
            case 6:
                // Resolves the selected shape's type. Sp, Pic and PlaceHolder become a shape
                // selection in SHAPE edit mode, None and NotPaste do nothing, and any other type
                // clears the selection.
                PasteType shapeType = this.presentation.getSlideView().getEditor().getShapeTypeResolver().resolve(this.presentation.getSlideView().getEditor().getSelectedShape());
                if (!shapeType.equals(PasteType.Sp) && !shapeType.equals(PasteType.Pic) && !shapeType.equals(PasteType.PlaceHolder)) {
                    if (!(shapeType.equals(PasteType.None) || shapeType.equals(PasteType.NotPaste))) {
                        this.presentation.getSlideView().getEditor().execute(new ClearSelectionCommand());
                    }
                    break;
                }
                this.presentation.getSlideView().getEditor().execute(new ShapeSelectCommand());
                this.presentation.getSlideView().setEditStatusMode(SlideView.EditStatusMode.SHAPE);
                break;
            case 7:
                // Cases 7 and 8 differ only in the flag given to ShowPanelCommand; both then show
                // the panel and notify the slide view.
                this.presentation.getSlideView().getEditor().execute(new ShowPanelCommand(false));
                this.presentation.getSlideView().getPanel().show();
                this.presentation.getSlideView().onPanelShown();
                break;
            case 8:
                this.presentation.getSlideView().getEditor().execute(new ShowPanelCommand(true));
                this.presentation.getSlideView().getPanel().show();
                this.presentation.getSlideView().onPanelShown();
                break;
        }
    }
}
