package unnamed;

import android.graphics.RectF;

/** The part of the reader view that shows pages, in view coordinates. */
public final class ViewportHolder {
    private static final ViewportHolder instance = new ViewportHolder();
    private final RectF bounds = new RectF();

    public static ViewportHolder getInstance() {
        return instance;
    }

    public RectF getBounds() {
        return bounds;
    }
}
