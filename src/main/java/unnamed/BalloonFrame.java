package unnamed;

import java.util.LinkedList;

/** The balloons beside one page, stacked from the top. */
public final class BalloonFrame {
    private final LinkedList<BalloonItem> items = new LinkedList<>();

    public LinkedList<BalloonItem> getItems() {
        return items;
    }

    public float getMarginTop() {
        return 6.0F;
    }

    public float height() {
        return items.isEmpty() ? 0 : items.getLast().bottom + getMarginTop();
    }
}
