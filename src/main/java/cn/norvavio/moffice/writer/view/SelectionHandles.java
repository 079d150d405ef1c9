package cn.norvavio.moffice.writer.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import unnamed.HitResult;
import unnamed.WriterSelectionManager;

/**
 * The two drag handles at the ends of a selection (in select mode both at the caret), drawn in the
 * editor. Dragging one moves that end of the selection to the text under the finger.
 */
public final class SelectionHandles {
    private static final float RADIUS_DP = 10.0F;
    private final TextEditor editor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean active;
    private boolean shown = true;
    private boolean paused;
    private boolean updated;
    private float scale = 1.0F;
    private final float[] start = new float[2];
    private final float[] end = new float[2];
    /** -1 no drag, 0 the start handle, 1 the end handle. */
    private int dragging = -1;
    /** How far above the finger a drag looks: for a finger below the line (on the mark), its offset at the press to the middle of the mark's line; none for one on the text. */
    private float lift;

    public SelectionHandles(TextEditor editor) {
        this.editor = editor;
        paint.setColor(0xFF33B5E5);
    }

    private float radius() {
        return RADIUS_DP * editor.getResources().getDisplayMetrics().density;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        updated = false;
        editor.invalidate();
    }

    /** Sets active; redraw=false leaves the repaint to the caller. */
    public void setActive(boolean active, boolean redraw) {
        this.active = active;
        updated = false;
        if (redraw) {
            editor.invalidate();
        }
    }

    public boolean isReady() {
        return active && !paused && editor.getSelectionManager() != null
                && (editor.getSelectionManager().hasSelection() || editor.isSelectModeActive());
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        editor.invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setScale(float scale) {
        this.scale = scale;
        updated = false;
    }

    public void invalidateCache() {
        updated = false;
    }

    /** Puts the handles at the selection's ends. */
    public void update(WriterSelectionManager sel) {
        Rect a = editor.getLayoutManager().getRangeBounds(sel.getStart(), sel.getStart());
        Rect b = editor.getLayoutManager().getRangeBounds(sel.getEnd(), sel.getEnd());
        if (a != null && b != null) {
            start[0] = a.left;
            start[1] = a.bottom;
            end[0] = b.left;
            end[1] = b.bottom;
            updated = true;
        }
    }

    public void show() {
        active = editor.getSelectionManager().hasSelection() || editor.isSelectModeActive();
        shown = true;
        editor.invalidate();
    }

    public void draw(Canvas canvas) {
        if (!shown) {
            return;
        }
        float r = radius();
        canvas.drawCircle(start[0], start[1] + r, r, paint);
        canvas.drawCircle(end[0], end[1] + r, r, paint);
    }

    /** Drags a handle; inScrollView tells the coordinates are the scroll view's. */
    public boolean onTouch(MotionEvent ev, boolean inScrollView) {
        if (!active || !shown) {
            return false;
        }
        float x = ev.getX() + (inScrollView ? editor.getScrollX2() : 0);
        float y = ev.getY() + (inScrollView ? editor.getScrollY2() : 0);
        float r = radius() * 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                double s = Math.hypot(x - start[0], y - start[1] - r / 2);
                double e = Math.hypot(x - end[0], y - end[1] - r / 2);
                if (Math.min(s, e) >= r) {
                    return false;
                }
                dragging = s <= e ? 0 : 1;
                int cp = dragging == 0 ? editor.getSelectionManager().getStart() : editor.getSelectionManager().getEnd();
                Rect line = editor.getLayoutManager().getRangeBounds(cp, cp);
                lift = line != null && y > line.bottom ? y - line.exactCenterY() : 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) {
                    return false;
                }
                HitResult hit = editor.findObjectAt(x, y - lift);
                if (hit != null) {
                    WriterSelectionManager sel = editor.getSelectionManager();
                    int other = dragging == 0 ? sel.getEnd() : sel.getStart();
                    if (hit.getCp() != other) {
                        sel.setSelection(other, hit.getCp(), true);
                        dragging = hit.getCp() < other ? 0 : 1;
                    }
                    update(sel);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging >= 0;
                dragging = -1;
                if (was) {
                    editor.scheduleContextMenu();
                }
                return was;
            default:
                return dragging >= 0;
        }
    }
}
