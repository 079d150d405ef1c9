/*
 * Collects ink strokes in unit coordinates and draws them scaled by the host's scale. Points
 * arrive through applyMove or applyNudge into a current stroke, and endStroke moves that stroke
 * into pendingStrokes when shouldKeepStroke accepts it. commitStrokes then moves each pending
 * stroke into finishedStrokes and renders it through the text renderer into the paragraph under
 * it, recording the result as version. discardFrom releases the finished strokes once the
 * requested version reaches the recorded one. Most methods that touch the lists are synchronized
 * on the layer, and commitStrokes takes that lock for each removal rather than for its whole loop.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Date;

public class StrokeLayer extends InkShape {
    private static final String TAG = null;

    protected Host host;

    public StrokeLayer(Host ctx) {
        host = ctx;
    }

    protected RectF dirtyBounds = new RectF();      // Union of the pending strokes' bounds
    protected ArrayList<Stroke> pendingStrokes = new ArrayList<>();  // Committed strokes only
    protected ArrayList<Stroke> finishedStrokes = new ArrayList<>();  // Strokes already handed to the renderer
    protected Stroke currentStroke;     // Current stroke being drawn
    protected Shapes.Shape shape = Shapes.Shape.ellipse;
    protected boolean highlighter = false;
    protected boolean rectangle = false;
    protected boolean eraser = false;// true if in erase mode
    protected StrokePath strokePath;
    protected Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // Cached paint
    protected Path strokeClipPath = new Path();     // Cached clip path
    /**
     * Result of the last stroke rendered by commitStrokes; -1 when there is none or after
     * discardFrom.
     */
    private int version = -1;
    private synchronized void setVersion(int version) {
        this.version = version;
    }

    /**
     * Used instead of the inherited listener in eraser mode. It creates its StrokePath on first
     * use, shifts points by the host's scroll offset and forwards only down and move; ACTION_UP
     * and all other actions do nothing here.
     */
    GestureHost.GestureListener touchListener = new GestureHost.GestureListener() {
        @Override
        public void onGesture(int action, float x, float y, float pressure) {
            if (strokePath == null) {
                strokePath = new StrokePath(host);
            }

            x += getOffsetX();
            y += getOffsetY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    strokePath.start(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    strokePath.move(x, y);
                    break;
            }
        }
    };
    @Override
    public final synchronized void discardFrom(int version) {
        // A request older than the recorded version is ignored. With version 3, discardFrom(2)
        // keeps everything and discardFrom(3) releases the strokes. While version is -1, any
        // request of -1 or more clears.
        if (version < this.version) {
            return;
        }

        // Each finished stroke is released before the list is cleared; pending strokes and the
        // current stroke are untouched.
        int count = finishedStrokes.size();
        for (int i = 0; i < count; i++) {
            finishedStrokes.get(i).release();
        }
        finishedStrokes.clear();
        setVersion(-1);
    }

    public final boolean hasContent() {
        // Pending and finished strokes count only when one of them has content, while a current
        // stroke counts as soon as it exists, even if it is empty.
        return hasPendingStrokes() || hasFinishedStrokes() || currentStroke != null;
    }

    @Override
    public final synchronized boolean hasPendingStrokes() {
        int count = pendingStrokes.size();
        for (int i = 0; i < count; i++) {
            Stroke stroke = pendingStrokes.get(i);
            if (stroke != null && stroke.hasContent()) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasFinishedStrokes() {
        for (int i = 0; i < finishedStrokes.size(); i++) {
            Stroke stroke = finishedStrokes.get(i);
            if (stroke != null && stroke.hasContent()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void updateBounds() {
        // The bounds are rebuilt only when some pending stroke has content; otherwise dirtyBounds
        // keeps its previous value. The union covers every pending stroke, including empty ones.
        if (hasPendingStrokes()) {
            dirtyBounds.setEmpty();
            int count = pendingStrokes.size();
            for (int i = 0; i < count; i++) {
                dirtyBounds.union(pendingStrokes.get(i).getBounds());
            }
        }
    }

    public final int getBottomPx() {
        // dirtyBounds.bottom is in units; it is converted back, multiplied by the scale and
        // truncated to int.
        return (int) (Units.toUnitsBottom(dirtyBounds.bottom) * getScale());
    }

    public float getStrokeWidthFactor() {
        return 0.4f;
    }

    public final PaintBuffer newPaintBuffer() {
        return new PaintBuffer(strokeColor, strokeWidth);
    }

    /**
     * Drops only pending strokes and the current stroke; finished strokes and the version stay.
     */
    public synchronized void clear() {
        pendingStrokes.clear();
        currentStroke = null;
        dirtyBounds.setEmpty();
    }

    public final synchronized void draw(Canvas canvas, float x, float y) {
        float scale = getScale();
        // Nothing is drawn at a zero or negative scale, or when there is no content.
        if (scale <= 0f || !hasContent()) {
            return;
        }

        // Strokes are stored in units, so the canvas is scaled by the unit factor times the host
        // scale. save and restore keep that transform off any later drawing on the same canvas.
        float unitX = Units.scaleX * scale;
        float unitY = Units.scaleY * scale;

        canvas.save();
        canvas.translate(0f, 0f);
        canvas.scale(unitX, unitY);
        drawStrokes(canvas, strokePaint, strokeClipPath);
        canvas.restore();
    }

    public void drawStrokes(Canvas canvas, Paint paint, Path clipPath) {
        // The width passed to strokes shrinks as the scale grows, which keeps its product with the
        // canvas scale constant: factor 0.4 at scale 2 gives 0.2. minimum is set when canAutoSave
        // returns false.
        float strokeWidth = getStrokeWidthFactor() / getScale();
        boolean minimum = !canAutoSave();

        // Pending strokes are painted first, then finished ones, then the current stroke, so the
        // stroke in progress ends up on top.
        int count = pendingStrokes.size();
        for (int i = 0; i < count; i++) {
            Stroke stroke = pendingStrokes.get(i);
            stroke.draw(canvas, paint, clipPath, strokeWidth, minimum);
        }

        count = finishedStrokes.size();
        for (int i = 0; i < count; i++) {
            Stroke stroke = finishedStrokes.get(i);
            stroke.draw(canvas, paint, clipPath, strokeWidth, minimum);
        }

        if (currentStroke != null) {
            currentStroke.draw(canvas, paint, clipPath, strokeWidth, minimum, getDrawScale(), getDrawScale());
        }
    }

    protected float getDrawScale() {
        return 1f;
    }

    @Override
    public float getScale() {
        return host.getScale();
    }

    @Override
    protected float getOffsetX() {
        return host.getScrollX();
    }

    @Override
    protected float getOffsetY() {
        return host.getScrollY();
    }

    @Override
    protected synchronized void applyMove(float x, float y, float pressure, float scale) {
        if (currentStroke == null) {
            currentStroke = new Stroke();
        }
        // Setup runs on every point, so a color, width or shape change made mid-stroke applies to
        // the current stroke at its next move. Coordinates are converted to units and divided by
        // the scale: at scale 2, a point whose converted value is 40 is stored as 20.
        currentStroke.setup(strokeColor, strokeWidth, rectangle, shape, highlighter);
        x = Units.toUnitsX(x) / scale;
        y = Units.toUnitsY(y) / scale;

        currentStroke.addPoint(x, y, pressure);
    }

    @Override
    protected synchronized void applyNudge(float x, float y, float pressure, float scale) {
        // Unlike applyMove, this runs setup only when the stroke is created, so a nudge keeps the
        // current stroke's existing settings.
        if (currentStroke == null) {
            currentStroke = new Stroke();
            currentStroke.setup(strokeColor, strokeWidth, rectangle, shape, highlighter);
        }
        x = Units.toUnitsX(x) / scale;
        y = Units.toUnitsY(y) / scale;

        currentStroke.addPoint(x, y, pressure);
    }

    @Override
    public synchronized boolean endStroke() {         // Returns true if a stroke was committed
        if (currentStroke != null) {
            currentStroke.end();
        }

        // A null current stroke makes shouldKeepStroke return false, so nothing is added but
        // listeners are still notified.
        boolean keep = shouldKeepStroke();
        if (keep) {
            pendingStrokes.add(currentStroke);
        }
        // The current stroke is cleared whether or not it was kept, so a rejected stroke is
        // dropped.
        currentStroke = null;
        notifyListeners();
        return keep;
    }

    @Override
    public final GestureHost.GestureListener getTouchListener() { // for eraser
        return !eraser ? super.getTouchListener() : touchListener;
    }

    @Override
    public boolean shouldKeepStroke() {
        if (currentStroke == null || !currentStroke.hasContent()) {
            return false;
        }
        // A stroke with content is kept only if EraserHelper.isOverEraser accepts the vertical
        // center of its bounds.
        return EraserHelper.isOverEraser(host, currentStroke.getBounds().centerY());
    }

    @Override
    public final boolean hasActiveStroke() {
        return currentStroke != null && currentStroke.hasContent();
    }

    @Override
    public final int getVersion() {
        return version;
    }

    public final void getDirtyRect(Rect dirty) {  // Returns the dirty rect in output coordinates (not units)
        float scale = getScale();
        if (scale <= 0) {
            dirty.setEmpty();
            return;
        }

        float unitX = Units.scaleX * scale;
        float unitY = Units.scaleY * scale;

        // dirtyRect is a scratch rectangle reused by every call. RectF.union ignores empty bounds,
        // so with no strokes the rectangle stays all zero and so does dirty.
        RectF rect = dirtyRect;
        rect.setEmpty();

        int count = pendingStrokes.size();
        for (int i = 0; i < count; i++) {
            Stroke stroke = pendingStrokes.get(i);
            rect.union(stroke.getBounds());
        }

        count = finishedStrokes.size();
        for (int i = 0; i < count; i++) {
            Stroke stroke = finishedStrokes.get(i);
            rect.union(stroke.getBounds());
        }

        if (currentStroke != null) {
            rect.union(currentStroke.getBounds());
        }

        if (!rect.isEmpty()) {
            // The unit bounds are widened on each side by the inherited stroke width; bounds 2 to
            // 5 with width 1 become 1 to 6.
            float strokeWidthInset = getStrokeWidth();
            rect.left -= strokeWidthInset;
            rect.top -= strokeWidthInset;
            rect.right += strokeWidthInset;
            rect.bottom += strokeWidthInset;
        }

        // Left and top are rounded down and right and bottom rounded up. With unitX 10, left 1.23
        // gives 12 and right 3.47 gives 35.
        dirty.left = (int) Math.floor(rect.left * unitX);
        dirty.right = (int) Math.ceil(rect.right * unitX);
        dirty.top = (int) Math.floor(rect.top * unitY);
        dirty.bottom = (int) Math.ceil(rect.bottom * unitY);
    }

    public final void setEraser(boolean value) {
        eraser = value;
    }

    public final void setRectangle(boolean b) {
        if (b) shape = Shapes.Shape.rectangle; else  shape = Shapes.Shape.ellipse;
        rectangle = b;
    }

    public final void setHighlighter(boolean h) {
        highlighter = h;
    }

    private ArrayList<Stroke> deferredStrokes = new ArrayList<>();
    @Override
    public void commitStrokes() {
        // The stroke in progress is ended first so that it can join the pending strokes processed
        // below.
        endStroke();
        Lock lock = null;
        try {
            lock = host.getApp().getDocument().getLock();
            NoteRenderers renderers = host.getNoteManager().getNoteRenderers();
            TextRenderer textRenderer =  renderers.textRenderer;
            if (textRenderer == null) {
                // The renderer is created once and stored on the shared renderers object for later
                // calls.
                textRenderer =  renderers.textRenderer = new TextRenderer(renderers.host);
            }
            textRenderer.prepare();

            PaintBuffer paint = newPaintBuffer();
            if (this.rectangle) {
                // In rectangle mode the paint width is double the layer's width.
                paint.setWidth(strokeWidth * 2);
            }
            while (true) {
                Stroke stroke;
                // Each stroke is taken from the head of pendingStrokes and moved to
                // finishedStrokes under the layer lock, one at a time. Strokes added while the
                // loop runs are therefore processed too, and the loop ends when the list is empty.
                synchronized (this) {
                    if (pendingStrokes.size() == 0) break;
                    stroke = pendingStrokes.remove(0);
                    finishedStrokes.add(stroke);
                }
                // Null or empty strokes stay in finishedStrokes without being rendered, and the
                // version from the previous stroke is kept.
                if (stroke == null || !stroke.hasContent()) {
                    continue;
                }

                Brush brush = stroke.getBrush();

                String userName = host.getUserName();

                RectF strokeRect = stroke.getBounds();
                // strokeBounds is reused for each stroke, and its center picks the paragraph.
                ChangeSet bounds = strokeBounds;
                bounds.set(strokeRect.left, strokeRect.top, strokeRect.right, strokeRect.bottom);

                Paragraphs paragraphs = host.getParagraphs();
                Page2 paragraph = paragraphs.paragraphAt(bounds.centerY());
                int version = -1;
                if (paragraph == null) {
                    // No paragraph yet: retry this stroke on the next commit
                    deferredStrokes.add(stroke);
                    // The deferred stroke is taken back out of finishedStrokes so that discardFrom
                    // will not release it; the version is recorded as -1 for this stroke.
                    synchronized (this) { finishedStrokes.remove(stroke); }
                }
                else {
                    if (paragraph.isInsertable()) {
                        // The bounds become relative to the paragraph and are shifted again by the
                        // column's left and top insets before rendering. The text passed is the
                        // user name, a newline and the current date.
                        bounds.offset(-paragraph.getLeft(), -paragraph.getTop());
                        String suffix = "\n" + Dates.formatDate(new Date());
                        int columnIndex = paragraph.getColumnIndex();
                        version = textRenderer.render(paragraph, brush,
                                bounds.left - Geometry.leftInset(paragraph, columnIndex),
                                bounds.top - Geometry.topInset(paragraph, columnIndex),
                                bounds.width(), bounds.height(), userName + suffix, paint);
                    }
                }
                // Each processed stroke overwrites the version, so after the loop it holds the
                // last stroke's result. A paragraph that is not insertable records -1.
                setVersion(version);
            }
        } catch (Exception e){
            // errors are ignored
        } finally {
            // The lock is released only if getLock returned one before anything failed.
            if (lock != null) {
                lock.unlock();
            }
        }
        synchronized (this) {
            // Deferred strokes go back into pendingStrokes after the lock is released, even after
            // an exception, so the next commit tries them again.
            if (!deferredStrokes.isEmpty()) {
                pendingStrokes.addAll(deferredStrokes);
                deferredStrokes.clear();
            }
        }
    }
    /**
     * Scratch objects reused by getDirtyRect and commitStrokes; their contents are overwritten on
     * each call.
     */
    private RectF dirtyRect = new RectF();
    private ChangeSet strokeBounds = new ChangeSet();
}
