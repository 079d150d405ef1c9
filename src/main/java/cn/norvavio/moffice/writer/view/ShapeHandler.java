/*
 * Tracks whether a shape is selected and whether it is a picture. It draws an outline around the
 * selection, adding a resize corner and a rotate knob for a picture that sits on its own layout
 * line, and it supplies the point where the shape menu opens. Drags on those two handles are
 * turned into a new size or angle in the shape table. A drag starts with DOWN, which picks the
 * mode from the hit; MOVE and UP then write the format and reflow, and UP or CANCEL ends it, with
 * document editing begun once per drag.
 */
package cn.norvavio.moffice.writer.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import unnamed.LayoutLine;
import unnamed.ShapeTable;
import unnamed.WriterSelectionManager;

/** The selected shape or picture: its outline and the place of its menu. */
public final class ShapeHandler {
    private final TextEditor editor;
    private final Paint paint = new Paint();
    /**
     * Read only through isActive by TextEditor, which checks it before routing touches, the BACK
     * key and the shape menu here.
     */
    private boolean active;
    private boolean selected;
    private boolean picture;
    private boolean editing;
    private static final int RESIZE = 1;
    private static final int ROTATE = 2;
    /**
     * The smallest width, in layout units, that a resize can set.
     */
    private static final float MIN_SIZE = 8.0F;
    /** What the current drag does: 0 nothing, RESIZE or ROTATE. */
    private int mode;
    /** The current drag has begun its edit (the scroll view offers a press it takes twice). */
    private boolean moved;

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

    /**
     * Deselecting also ends editing.
     */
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

    /**
     * The caret returns to the start of the former shape selection.
     */
    public void finishEditing(WriterSelectionManager selection) {
        editing = false;
        setSelected(false);
        selection.getShapeSelection().clear();
        selection.setSelection(selection.getStart(), selection.getStart(), true);
    }

    /** The selected picture's line, or null. */
    private LayoutLine pictureLine() {
        // setShapeSelection makes the selection [cp, cp + 1) at the shape's position, so its start
        // matches the start of the picture's line.
        int cp = editor.getSelectionManager().getStart();
        for (LayoutLine l : editor.getLayoutManager().getLines()) {
            if (l.picture != null && l.start == cp) {
                return l;
            }
        }
        return null;
    }

    /** The selected picture's box in document pixels (unrotated). */
    private RectF pictureRect(LayoutLine l) {
        // For example, x 50 with width 100 and pixelScale 2 gives left 100 and right 300.
        float k = editor.getLayoutManager().pixelScale();
        float w = editor.getLayoutManager().pictureWidth(l);
        return new RectF(l.x * k, l.top * k, (l.x + w) * k, l.bottom * k);
    }

    private float handleGap() {
        // 24 dp is the distance of the rotate knob above the top edge, for example 48 px at
        // density 2.
        return 24 * editor.getResources().getDisplayMetrics().density;
    }

    /**
     * Resizes the selected picture by its lower right corner (keeping its proportions) or turns it
     * by the handle over its top; events in the scroll view's pixels when inScrollView.
     */
    public boolean onTouch(MotionEvent ev, boolean inScrollView) {
        // Only a picture on its own line can be resized or turned; for anything else the event is
        // not taken.
        LayoutLine l = picture ? pictureLine() : null;
        if (l == null) {
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();
        if (inScrollView) {
            // Scroll-view coordinates become this view's coordinates: a touch at x 100 with
            // scrollX 300 and the editor's left edge at 20 gives 380.
            View parent = (View) editor.getParent();
            x += parent.getScrollX() - editor.getLeft();
            y += parent.getScrollY() - editor.getTop();
        }
        RectF r = pictureRect(l);
        float slop = 16 * editor.getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corner is tested first, so on a tiny picture where both handles lie within
                // slop, resizing wins.
                if (Math.hypot(x - r.right, y - r.bottom) < slop) {
                    mode = RESIZE;
                } else if (Math.hypot(x - r.centerX(), y - (r.top - handleGap())) < slop) {
                    mode = ROTATE;
                } else {
                    return false;
                }
                // Reset here so the first MOVE or UP of this drag begins the edit.
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mode == 0) {
                    return false;
                }
                if (!moved) {
                    moved = true;
                    editor.getDocument().beginEdit();
                }
                ShapeTable shapes = editor.getDocument().getModel().getShapeTable();
                float k = editor.getLayoutManager().pixelScale();
                float[] f = shapes.getFormat(l.picture);
                if (f == null) {
                    // A picture with no stored format starts from its current box in units, with
                    // angle 0.
                    f = new float[] {r.width() / k, r.height() / k, 0};
                }
                if (mode == RESIZE) {
                    // For example, with k 2, left 100 and the finger at 400, the width is 150
                    // units; a 200 by 100 format then gets height 75, keeping its ratio.
                    float w = Math.max(MIN_SIZE, (x - r.left) / k);
                    shapes.setFormat(l.picture, w, w * f[1] / f[0], f[2]);
                } else {
                    // This measures the angle clockwise from straight up: a finger right of the
                    // centre gives 90 and one above gives 0. Adding 360 before the modulo turns
                    // -90 into 270.
                    float deg = (float) Math.toDegrees(Math.atan2(x - r.centerX(), r.centerY() - y));
                    shapes.setFormat(l.picture, f[0], f[1], (deg + 360) % 360);
                }
                // Reflow so the lines and boxes used by draw and the next hit test reflect the new
                // format.
                editor.getLayoutManager().reflow();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mode = 0;
                }
                return true;
            // A cancelled drag ends without writing anything.
            case MotionEvent.ACTION_CANCEL:
                if (mode == 0) {
                    return false;
                }
                mode = 0;
                return true;
            default:
                return mode != 0;
        }
    }

    private Rect bounds() {
        WriterSelectionManager sel = editor.getSelectionManager();
        LayoutLine l = picture ? pictureLine() : null;
        if (l != null) {
            RectF r = pictureRect(l);
            return new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
        }
        // With no picture line, this falls back to the bounds of the selected range, which may be
        // null.
        return editor.getLayoutManager().getRangeBounds(sel.getStart(), sel.getEnd());
    }

    public Point getMenuPosition() {
        Rect r = bounds();
        // With no bounds, the menu point is (0, 0).
        return r == null ? new Point() : new Point(r.centerX(), r.top);
    }

    public void draw(Canvas canvas) {
        Rect r = bounds();
        if (r != null) {
            canvas.drawRect(r, paint);
            if (picture && pictureLine() != null) {
                // the resize corner and the rotate handle over the top
                float h = handleGap() / 4;
                canvas.drawRect(r.right - h, r.bottom - h, r.right + h, r.bottom + h, paint);
                canvas.drawLine(r.centerX(), r.top, r.centerX(), r.top - handleGap() + h, paint);
                canvas.drawCircle(r.centerX(), r.top - handleGap(), h, paint);
            }
        }
    }
}
