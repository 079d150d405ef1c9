package unnamed;

import android.graphics.RectF;

/** The eraser's path: each piece it moves along erases the ink it crosses. */
public final class StrokePath {
    private final InkShape.Host host;
    private float lastX;
    private float lastY;

    public StrokePath(InkShape.Host host) {
        this.host = host;
    }

    public void start(float x, float y) {
        lastX = x;
        lastY = y;
        host.erase(new RectF(x, y, x, y));
    }

    public void move(float x, float y) {
        RectF piece = new RectF(Math.min(lastX, x), Math.min(lastY, y), Math.max(lastX, x), Math.max(lastY, y));
        lastX = x;
        lastY = y;
        host.erase(piece);
    }
}
