/*
 * Collects one stroke's points with the brush set for them, tracks their bounding box, and replays
 * them onto a canvas as one polyline. setup fixes the brush, addPoint appends until end is called,
 * and each draw rebuilds the caller's reusable Path from the stored points.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** One pen stroke: its points (units), pressures and brush. */
public final class Stroke {
    /**
     * x, y and pressure packed as triplets; 64 floats hold 21 points before the first doubling.
     */
    private float[] points = new float[64];
    private int count;
    private final RectF bounds = new RectF();
    private int color;
    private float width;
    private boolean rectangle;
    private Shapes.Shape shape = Shapes.Shape.ellipse;
    private boolean highlighter;
    /**
     * Once end sets this, addPoint drops every further point.
     */
    private boolean ended;

    /** The brush the next points are drawn with. */
    public void setup(int color, float width, boolean rectangle, Shapes.Shape shape, boolean highlighter) {
        this.color = color;
        this.width = width;
        this.rectangle = rectangle;
        this.shape = shape;
        this.highlighter = highlighter;
    }

    public void addPoint(float x, float y, float pressure) {
        if (ended) {
            return;
        }
        // Grows by doubling: at count 21, 66 > 64 gives 128 floats.
        if (3 * count + 3 > points.length) {
            points = java.util.Arrays.copyOf(points, points.length * 2);
        }
        points[3 * count] = x;
        points[3 * count + 1] = y;
        points[3 * count + 2] = pressure;
        if (count == 0) {
            // The first point seeds the box; each later one widens it.
            bounds.set(x, y, x, y);
        } else {
            bounds.union(x, y);
        }
        count++;
    }

    /** No more points. */
    public void end() {
        ended = true;
    }

    public boolean hasContent() {
        return count > 0;
    }

    public RectF getBounds() {
        // Returns the live rectangle, so a caller that changes it changes this stroke's bounds.
        return bounds;
    }

    public Brush getBrush() {
        // The rectangle flag overrides the chosen shape.
        return new Brush(color, width, highlighter, rectangle ? Shapes.Shape.rectangle : shape);
    }

    public void release() {
        points = new float[0];
        count = 0;
        bounds.setEmpty();
    }

    public void draw(Canvas canvas, Paint paint, Path path, float minWidth, boolean minimum) {
        draw(canvas, paint, path, minWidth, minimum, 1f, 1f);
    }

    /**
     * Draws the stroke (path is reused); at least minWidth wide, exactly minWidth when minimum;
     * a highlighter is see-through; points scaled by sx, sy.
     */
    public void draw(Canvas canvas, Paint paint, Path path, float minWidth, boolean minimum, float sx, float sy) {
        if (count == 0) {
            return;
        }
        path.reset();
        path.moveTo(points[0] * sx, points[1] * sy);
        for (int i = 1; i < count; i++) {
            path.lineTo(points[3 * i] * sx, points[3 * i + 1] * sy);
        }
        if (count == 1) {
            // A single point gets a 0.01-unit segment so the path is not zero-length and its cap
            // leaves a mark.
            path.lineTo(points[0] * sx + 0.01f, points[1] * sy);
        }
        paint.setStyle(Paint.Style.STROKE);
        // A highlighter keeps the colour's RGB but takes alpha 0x60: 0xFF112233 becomes
        // 0x60112233.
        paint.setColor(highlighter ? (color & 0x00FFFFFF) | 0x60000000 : color);
        paint.setStrokeWidth(minimum ? minWidth : Math.max(minWidth, width));
        boolean square = rectangle || shape == Shapes.Shape.rectangle;
        paint.setStrokeCap(square ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
        paint.setStrokeJoin(square ? Paint.Join.MITER : Paint.Join.ROUND);
        canvas.drawPath(path, paint);
    }
}
