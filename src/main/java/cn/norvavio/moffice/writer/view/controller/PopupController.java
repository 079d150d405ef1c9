package cn.norvavio.moffice.writer.view.controller;

import android.view.ViewTreeObserver;

import cn.norvavio.moffice.writer.view.TextEditor;

/** A handle controller over the editor: shown, hidden, dragged, moved with the text. */
public abstract class PopupController implements ViewTreeObserver.OnTouchModeChangeListener {
    protected final TextEditor editor;
    protected boolean showing;
    protected boolean dragging;
    /** Touches come from the balloon column, shifted by its offset. */
    public boolean balloonMode;

    protected PopupController(TextEditor editor) {
        this.editor = editor;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void show() {
        showing = true;
        updatePosition();
    }

    public void hide() {
        showing = false;
        dragging = false;
    }

    /** Sizes a handle for the caret line at cp: at least the line's height. */
    protected void sizeHandle(HandleView handle, int cp, boolean lineEnd) {
        unnamed.CaretPosition c = editor.getLayoutManager().getCaretPosition(cp, lineEnd);
        handle.setHandleSize(c == null ? 0 : c.height, 0);
    }

    /** Follows the caret or selection after it moved. */
    public void updatePosition() {
    }

    public void refresh() {
        editor.invalidate();
    }

    /** A touch while this controller drags (scroll view coordinates); true when taken. */
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        return false;
    }

    public void onLongPress(android.view.MotionEvent e) {
    }

    /** A handle was pressed: the controller is dragging until it is let go. */
    public void onHandleDown() {
        dragging = true;
    }

    public void onHandleUp() {
        dragging = false;
    }

    /** After a handle was let go: the edit menu for the new caret or selection. */
    public void afterHandleUp() {
        editor.scheduleContextMenu();
    }

    /** Moves the caret or the handle's end of the selection to the text at (x, y); true when it moved. */
    public boolean updateSelection(HandleView handle, int x, int y) {
        return false;
    }

    /** A touch forwarded from the balloon column at editor x/y; true when taken. */
    public boolean handleTouch(int action, float x, float y) {
        return dragging && balloonMode;
    }

    /** Balloons skip drawing while a handle is dragged. */
    public boolean isDrawSuspended() {
        return dragging;
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        if (!isInTouchMode) {
            hide();
        }
    }
}
