/*
 * Adapts animation-target callbacks onto a LayerHost's two textured quads. Methods named Previous
 * write to getPreviousQuad, and the others write to getCurrentQuad. Locking, visibility, drawing,
 * completion and the frame are forwarded to the host. The content rectangle is captured once, from
 * the current quad at construction.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;

public final class DualLayerDelegate extends QuadAnimationTarget {
    LayerHost host;
    private final RectF bounds;

    /**
     * Bounds run from (x, y) to (x + width, y + height) of the current quad at this moment. The
     * field is final and never reassigned, so getContentRect keeps returning this snapshot.
     */
    public DualLayerDelegate(LayerHost host) {
        this.host = host;
        TexturedQuad renderer = host.getCurrentQuad();
        float left = renderer.x;
        float top = renderer.y;
        float x = renderer.width + (float) renderer.x;
        int y = renderer.y;
        bounds = new RectF(left, top, x, (float) y + renderer.height);
    }

    @Override
    public final void setLocked(boolean locked) {
        host.setHostLocked(locked);
    }

    @Override
    public final void applyPreviousMirrorX(boolean enable) {
        host.getPreviousQuad().flipX = enable;
    }

    @Override
    public final void applyMirrorX(boolean enable) {
        host.getCurrentQuad().flipX = enable;
    }

    @Override
    public final void applyPreviousMirrorY(boolean enable) {
        host.getPreviousQuad().setFlipY(enable);
    }

    @Override
    public final void applyMirrorY(boolean enable) {
        host.getCurrentQuad().setFlipY(enable);
    }

    @Override
    public final void setVisibility(boolean front, boolean back) {
        host.setQuadsVisible(front, back);
    }

    @Override
    public final void drawQuads(RenderMatrix renderer) {
        host.renderQuads(renderer);
    }

    @Override
    public final void setMatrices(RenderMatrix to, RenderMatrix from) {
        // Each matrix is applied only when non-null, so a caller can update one quad alone. The
        // "to" matrix goes to the previous quad and the "from" matrix to the current quad.
        if (to != null) {
            host.getPreviousQuad().setMatrix(to);
        }
        if (from != null) {
            host.getCurrentQuad().setMatrix(from);
        }
    }

    @Override
    public final void applyPreviousEffect(QuadEffect colorFilter) {
        host.getPreviousQuad().setEffect(colorFilter);
    }

    @Override
    public final void applyPreviousTexCoords(float[] array, int valuesPerVertex) {
        host.getPreviousQuad().setTexCoords(array, valuesPerVertex);
    }

    @Override
    public final void applyEffect(QuadEffect colorFilter) {
        host.getCurrentQuad().setEffect(colorFilter);
    }

    @Override
    public final void applyTexCoords(float[] array, int valuesPerVertex) {
        host.getCurrentQuad().setTexCoords(array, valuesPerVertex);
    }

    @Override
    public final void applyColor(int c1, int c2, int c3) {
        host.getCurrentQuad().setRgb(c1, c2, c3);
    }

    @Override
    public final void complete() {
        host.completeAnimation();
    }

    @Override
    public final Rect getFrame() {
        return host.getHostFrame();
    }

    @Override
    public final RectF getScreenRect() {
        return host.getCurrentQuad().getClipRect();
    }

    @Override
    public final RectF getContentRect() {
        return bounds;
    }

    @Override
    public final boolean handles(int x, Object y) {
        boolean handled;
        // Only property id 2 is claimed. That is the id of the 1 ms property animation that
        // AnimationPlayer adds to every set.
        switch (x) {
            case 2:
                handled = true;
                return handled;
            default:
                return false;
        }
    }

    @Override
    public final boolean applyPreviousAlpha(float alpha) {
        // The alpha setters write opacity directly and always report success.
        host.getPreviousQuad().opacity = alpha;
        return true;
    }

    @Override
    public final boolean applyAlpha(float alpha) {
        host.getCurrentQuad().opacity = alpha;
        return true;
    }

    @Override
    public final void applyPreviousVertices(float[] points) {
        host.getPreviousQuad().setVertices(points);
    }

    @Override
    public final void applyVertices(float[] points) {
        host.getCurrentQuad().setVertices(points);
    }
}
