/*
 * Drives the caret and its handle when there is no selection. A long press starts a drag in which
 * ACTION_MOVE events, shifted by the editor's scroll, hit-test the document and move the caret;
 * lifting or cancelling ends the drag and schedules the context menu. Handle drags come back
 * through updateSelection, and updatePosition re-places the lazily made handle after each move.
 */
package cn.norvavio.moffice.writer.view.controller;

import android.view.MotionEvent;

import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.HitResult;

/**
 * The caret controller: the caret handle under the caret (with its magnifier while dragged); after
 * a long press the caret follows the finger until it lifts, and the edit menu then opens.
 */
public class TouchController extends PopupController {
    private float[] caretRect;
    private InsertionHandleView handle;

    public TouchController(TextEditor editor) {
        super(editor);
    }

    public void setCaretRect(float[] caretRect) {
        this.caretRect = caretRect;
    }

    private InsertionHandleView handle() {
        if (handle == null) {
            // Made on first use, so hide skips it when it never existed.
            handle = new InsertionHandleView(editor, this);
        }
        return handle;
    }

    @Override
    public void show() {
        super.show();
        updatePosition();
    }

    @Override
    public void hide() {
        super.hide();
        if (handle != null) {
            handle.hide();
        }
    }

    @Override
    public void updatePosition() {
        // Only a collapsed caret gets this handle placed; with a selection it is not moved.
        if (showing && editor.getSelectionManager() != null && !editor.getSelectionManager().hasSelection()) {
            int cp = editor.getSelectionManager().getStart();
            sizeHandle(handle(), cp, editor.isCaretLineEnd());
            handle().positionAtOffset(cp, false);
        }
    }

    public InsertionHandleView getHandle() {
        return handle;
    }

    private boolean moveCaret(float x, float y) {
        HitResult hit = editor.findObjectAt(x, y);
        // Nothing changes on a miss, or when the hit is already the caret and nothing is selected;
        // a hit elsewhere collapses any selection there.
        if (hit == null || hit.getCp() == editor.getSelectionManager().getStart()
                && !editor.getSelectionManager().hasSelection()) {
            return false;
        }
        editor.setInsertSelection(hit.getCp(), hit.isLineEnd());
        editor.getCaret().setPosition(hit.getCp());
        return true;
    }

    /** The caret handle's point (its centre, editor pixels) is below the line: the line is a handle higher. */
    @Override
    public boolean updateSelection(HandleView view, int x, int y) {
        // A handle 40 pixels high dragged to y 300 hit-tests y 260.
        boolean moved = moveCaret(x, y - view.handleHeight);
        updatePosition();
        return moved;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        dragging = true;
        showing = true;
        moveCaret(e.getX(), e.getY());
    }

    /** Events in scroll view coordinates. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Adds the scroll so hit tests use content coordinates.
        float x = ev.getX() + editor.getScrollX2();
        float y = ev.getY() + editor.getScrollY2();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveCaret(x, y);
                }
                // Moves are consumed only during a long-press drag.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    editor.scheduleContextMenu();
                }
                return true;
            default:
                return false;
        }
    }
}
