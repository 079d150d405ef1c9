package cn.norvavio.moffice.writer.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import unnamed.WriterSelectionManager;

/** The selected shape or picture: its outline and the place of its menu. */
public final class ShapeHandler {
    private final TextEditor editor;
    private final Paint paint = new Paint();
    private boolean active;
    private boolean selected;
    private boolean picture;
    private boolean editing;

    public ShapeHandler(TextEditor editor) {
        this.editor = editor;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF33B5E5);
        paint.setStrokeWidth(2.0F);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected) {
            editing = false;
        }
        editor.invalidate();
    }

    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public boolean isEditing() {
        return editing;
    }

    public void finishEditing(WriterSelectionManager selection) {
        editing = false;
        setSelected(false);
        selection.getShapeSelection().clear();
        selection.setSelection(selection.getStart(), selection.getStart(), true);
    }

    public boolean onTouch(MotionEvent ev, boolean inScrollView) {
        return false;
    }

    private Rect bounds() {
        WriterSelectionManager sel = editor.getSelectionManager();
        return editor.getLayoutManager().getRangeBounds(sel.getStart(), sel.getEnd());
    }

    public Point getMenuPosition() {
        Rect r = bounds();
        return r == null ? new Point() : new Point(r.centerX(), r.top);
    }

    public void draw(Canvas canvas) {
        Rect r = bounds();
        if (r != null) {
            canvas.drawRect(r, paint);
        }
    }
}
