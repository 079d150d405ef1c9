package cn.norvavio.moffice.writer.view.controller;

import android.view.MotionEvent;

import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.HitResult;

/**
 * The caret controller: after a long press the caret follows the finger until it lifts, and the
 * edit menu then opens.
 */
public class TouchController extends PopupController {
    private float[] caretRect;

    public TouchController(TextEditor editor) {
        super(editor);
    }

    public void setCaretRect(float[] caretRect) {
        this.caretRect = caretRect;
    }

    private void moveCaret(float x, float y) {
        HitResult hit = editor.findObjectAt(x, y);
        if (hit != null) {
            editor.setInsertSelection(hit.getCp(), hit.isLineEnd());
            editor.getCaret().setPosition(hit.getCp());
        }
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
        float x = ev.getX() + editor.getScrollX2();
        float y = ev.getY() + editor.getScrollY2();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveCaret(x, y);
                }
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
