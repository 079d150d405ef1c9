/*
 * Declares what a transition animation drives. Most apply setters have a previous twin, so one
 * part can change the outgoing quad and the incoming quad separately. Alongside these sit
 * visibility of both quads, drawing with a RenderMatrix, frame and rectangle queries, and
 * complete.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;

/** What a transition animation drives: the current quad and the previous one. */
public abstract class QuadAnimationTarget {
    public abstract void setLocked(boolean locked);

    public abstract void applyPreviousMirrorX(boolean enable);

    public abstract void applyMirrorX(boolean enable);

    public abstract void applyPreviousMirrorY(boolean enable);

    public abstract void applyMirrorY(boolean enable);

    public abstract void setVisibility(boolean front, boolean back);

    public abstract void drawQuads(RenderMatrix renderer);

    /**
     * The target matrix comes first and the source matrix second.
     */
    public abstract void setMatrices(RenderMatrix to, RenderMatrix from);

    public abstract void applyPreviousEffect(QuadEffect colorFilter);

    /**
     * The array holds valuesPerVertex floats for each vertex, one vertex after another.
     */
    public abstract void applyPreviousTexCoords(float[] array, int valuesPerVertex);

    public abstract void applyEffect(QuadEffect colorFilter);

    public abstract void applyTexCoords(float[] array, int valuesPerVertex);

    public abstract void applyColor(int c1, int c2, int c3);

    public abstract void complete();

    public abstract Rect getFrame();

    public abstract RectF getScreenRect();

    public abstract RectF getContentRect();

    public abstract boolean handles(int x, Object y);

    public abstract boolean applyPreviousAlpha(float alpha);

    public abstract boolean applyAlpha(float alpha);

    public abstract void applyPreviousVertices(float[] points);

    public abstract void applyVertices(float[] points);
}
