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
