package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The slide show's two slide pictures during a transition that AnimationPlayer plays: the previous
 * slide and the entering one, each a quad whose place (clip-space vertices), part of the picture
 * (texture coordinates), opacity and visibility the effect sets; drawn onto a canvas over black in
 * the slide's frame. A quad that fills the frame is drawn first, one that covers part of it over it.
 */
public final class SlideQuadHost implements LayerHost {
    private static int lastId;
    private final int id = ++lastId;
    private final Rect frame;
    private final Quad previous;
    private final Quad current;
    private final Runnable onComplete;
    private final LayerHostController controller = new LayerHostController();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean currentVisible = true;
    private boolean previousVisible = true;
    private boolean locked;
    private boolean effectActive;
    private boolean completed;
    private AnimationPlayer player;

    /** A quad showing one slide picture. */
    static final class Quad extends TexturedQuad {
        final Bitmap bitmap;

        Quad(Bitmap bitmap, Rect frame) {
            this.bitmap = bitmap;
            x = frame.left;
            y = frame.top;
            width = frame.width();
            height = frame.height();
        }

        boolean fillsFrame() {
            return vertices == null || vertices[0] <= -1f && vertices[1] >= 1f && vertices[6] >= 1f && vertices[7] <= -1f;
        }
    }

    public SlideQuadHost(Rect frame, Bitmap previous, Bitmap current, Runnable onComplete) {
        this.frame = new Rect(frame);
        this.previous = new Quad(previous, frame);
        this.current = new Quad(current, frame);
        this.onComplete = onComplete;
    }

    public TexturedQuad getCurrentQuad() {
        return current;
    }

    public TexturedQuad getPreviousQuad() {
        return previous;
    }

    public void setHostLocked(boolean locked) {
        this.locked = locked;
    }

    public void setQuadsVisible(boolean front, boolean back) {
        currentVisible = front;
        previousVisible = back;
    }

    public void renderQuads(RenderMatrix renderer) {
        Canvas canvas = renderer.canvas;
        canvas.save();
        canvas.clipRect(frame);
        canvas.drawColor(0xFF000000);
        boolean currentFirst = current.fillsFrame() && !previous.fillsFrame();
        draw(canvas, currentFirst ? current : previous, currentFirst ? currentVisible : previousVisible);
        draw(canvas, currentFirst ? previous : current, currentFirst ? previousVisible : currentVisible);
        canvas.restore();
    }

    private void draw(Canvas canvas, Quad q, boolean visible) {
        if (!visible || q.opacity <= 0f || q.bitmap == null || q.bitmap.isRecycled()) {
            return;
        }
        float[] v = q.vertices;
        RectF dst = v == null ? new RectF(frame)
                : new RectF(frame.left + (v[0] + 1) / 2 * frame.width(), frame.top + (1 - v[1]) / 2 * frame.height(),
                        frame.left + (v[6] + 1) / 2 * frame.width(), frame.top + (1 - v[7]) / 2 * frame.height());
        float[] t = q.texCoords;
        int bw = q.bitmap.getWidth();
        int bh = q.bitmap.getHeight();
        Rect src = t == null ? new Rect(0, 0, bw, bh)
                : new Rect(Math.round(t[0] * bw), Math.round(t[1] * bh), Math.round(t[6] * bw), Math.round(t[7] * bh));
        if (dst.width() <= 0 || dst.height() <= 0 || src.width() <= 0 || src.height() <= 0) {
            return;
        }
        paint.setAlpha(Math.round(Math.min(1f, q.opacity) * 255));
        canvas.save();
        canvas.scale(q.flipX ? -1 : 1, q.flipY ? -1 : 1, dst.centerX(), dst.centerY());
        canvas.drawBitmap(q.bitmap, src, dst, paint);
        canvas.restore();
    }

    /** Plays rule's effect from the previous slide to the current one; one without an effect ends at once. */
    public void play(TransitionRule rule) {
        player = new AnimationPlayer(this);
        player.playAnimation(null, rule, new DualLayerDelegate(this), false);
        if (!effectActive) {
            completeAnimation();
        }
    }

    /** The effect has ended: told once, to whoever shows the slides. */
    public void completeAnimation() {
        if (!completed) {
            completed = true;
            player.release();
            onComplete.run();
        }
    }

    /** The slide's place in the view changed: the quads are drawn there from now on. */
    public void setFrame(Rect rect) {
        frame.set(rect);
    }

    public Rect getHostFrame() {
        return frame;
    }

    public void setEffectActive(boolean active) {
        effectActive = active;
    }

    public LayerHostController getController() {
        return controller;
    }

    public int getId() {
        return id;
    }
}
