/*
 * Keeps two selection handles, created on the first show, on the ends of the editor's selection
 * and sized to their lines. show and each successful drag update call updatePosition, which does
 * nothing unless the controller is showing, the handles exist and there is a selection. A handle's
 * delayed drag update calls updateSelection, which moves only the dragged end and refuses a move
 * that reaches or crosses the other end or leaves it unchanged.
 */
package cn.norvavio.moffice.writer.view.controller;

import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.HitResult;
import unnamed.WriterSelectionManager;

/** The selection controller: a handle at each end of the selection, each dragging its end. */
public class InsertPopupController extends PopupController {
    private SelectionHandleView startHandle;
    private SelectionHandleView endHandle;

    public InsertPopupController(TextEditor editor) {
        super(editor);
    }

    @Override
    public void show() {
        super.show();
        if (startHandle == null) {
            // getHandle maps 0 back to the start handle and any other value to the end handle.
            startHandle = new SelectionHandleView(editor, this, 0);
            endHandle = new SelectionHandleView(editor, this, 1);
        }
        updatePosition();
    }

    @Override
    public void hide() {
        super.hide();
        if (startHandle != null) {
            startHandle.hide();
            endHandle.hide();
        }
    }

    @Override
    public void updatePosition() {
        WriterSelectionManager sel = editor.getSelectionManager();
        if (!showing || startHandle == null || sel == null || !sel.hasSelection()) {
            return;
        }
        sizeHandle(startHandle, sel.getStart(), false);
        sizeHandle(endHandle, sel.getEnd(), true);
        startHandle.positionAtOffset(sel.getStart(), true);
        endHandle.positionAtOffset(sel.getEnd(), false);
    }

    /** Moves the dragged handle's end of the selection to (x, y), its line's point; the ends never cross. */
    @Override
    public boolean updateSelection(HandleView view, int x, int y) {
        WriterSelectionManager sel = editor.getSelectionManager();
        boolean isStart = view == startHandle;
        HitResult hit = editor.findObjectAt(x, y);
        if (hit == null) {
            return false;
        }
        int cp = hit.getCp();
        int start = sel.getStart();
        int end = sel.getEnd();
        // With start 5 and end 10, a hit at cp 3 gives 3..10. A hit at 5 or 10 returns false, so
        // the handle's update clears insertSelect.
        if (isStart && cp < end && cp != start) {
            sel.setSelection(cp, end, true);
        } else if (!isStart && cp > start && cp != end) {
            sel.setSelection(start, cp, true);
        } else {
            return false;
        }
        updatePosition();
        return true;
    }

    public SelectionHandleView getHandle(int orientation) {
        return orientation == 0 ? startHandle : endHandle;
    }

    public void onFocusLost() {
        hide();
    }
}
