package unnamed;

import java.util.ArrayList;

/**
 * A layout view as its view state sees it: its type (0 pages, 1 and 3 web, 2 phone), its scroll
 * and its laid-out pages, top to bottom.
 */
public class RowInfo2 {
    private final int viewType;
    private float scrollOffset;
    private float curScroll;
    public final ArrayList<Page2> pages = new ArrayList<>();

    public RowInfo2() {
        this(0);
    }

    public RowInfo2(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    public float getCurScroll() {
        return curScroll;
    }

    public void setCurScroll(float scroll) {
        curScroll = scroll;
    }

    /** The last page starting at or before cp. */
    public Page2 getPageAt(int cp) {
        Page2 found = null;
        for (Page2 p : pages) {
            if (p.startCp <= cp) {
                found = p;
            }
        }
        return found;
    }

    /** The last page whose top is at or above y. */
    public Page2 getPageAtY(float y) {
        Page2 found = null;
        for (Page2 p : pages) {
            if (p.top <= y) {
                found = p;
            }
        }
        return found;
    }
}
