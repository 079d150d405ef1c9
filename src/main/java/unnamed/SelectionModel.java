package unnamed;

import android.graphics.RectF;

/** A selection on one page of a PDF: from a start point to an end point, in reading order. */
public class SelectionModel {
    private SelectionPoint start;
    private SelectionPoint end;

    public static boolean samePoint(SelectionPoint a, SelectionPoint b) {
        return a.page == b.page && a.index == b.index;
    }

    public boolean hasSelection() {
        return start != null && end != null;
    }

    public void selectRange(SelectionPoint start, SelectionPoint end) {
        this.start = start;
        this.end = end;
    }

    public SelectionPoint getStartPoint() {
        return start;
    }

    public SelectionPoint getEndPoint() {
        return end;
    }

    public void setStartPoint(SelectionPoint p) {
        start = p;
    }

    public void setEndPoint(SelectionPoint p) {
        end = p;
    }

    public RectF getStartRect() {
        return start.rect;
    }

    public RectF getEndRect() {
        return end.rect;
    }

    /** The page of the selection, -1 without one. */
    public int getSelectedPage() {
        return start == null ? -1 : start.page;
    }

    /** A selection stays on one page. */
    public boolean isValidRange(SelectionPoint a, SelectionPoint b) {
        return a != null && b != null && a.page == b.page;
    }

    public boolean isBefore(SelectionPoint a, SelectionPoint b) {
        return a.page < b.page || a.page == b.page && a.index < b.index;
    }

    public boolean isAfter(SelectionPoint a, SelectionPoint b) {
        return isBefore(b, a);
    }
}
