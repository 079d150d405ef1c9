/*
 * Defines the shared state and operations of one drawable text layer; subclasses supply the
 * drawing, bounds and caching. A child layer takes its parent's shared rendering references and
 * colour when it is built, and keeps its own geometry and range. Selection layers hang off a layer
 * through its lazily made SelectionManager, and release tears them down with it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A layer of laid-out text content. A child layer (such as a selection highlight) shares its parent's renderer,
 * text, surface and transform; each layer has its own geometry, range, colour and scale.
 */
public abstract class ContentLayer {
    protected ContentLayer parent;
    /**
     * Each layer, child or not, gets its own geometry and range rather than the parent's.
     */
    protected LayerGeometry layerGeometry = new LayerGeometry();
    protected LineSpan textRange = new LineSpan();
    protected LayerSurface surface;
    protected TextRenderer textRenderer;
    protected RenderKey renderKey;
    protected RenderMatrix renderMatrix = RenderMatrices.DEFAULT;
    TextRenderEngine anchorResolver;
    RenderKey textSource;
    /** Highlight colour the layer's range is painted in. */
    protected int style = 0x553399FF;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected boolean visible;
    private SelectionManager selectionManager;

    /**
     * A child copies the parent's shared references and colour once, at construction; later
     * changes to the parent are not followed. Without a parent, these fields stay null, except the
     * matrix, which keeps its default.
     */
    protected ContentLayer(ContentLayer parent, boolean visible) {
        this.parent = parent;
        this.visible = visible;
        if (parent != null) {
            surface = parent.surface;
            textRenderer = parent.textRenderer;
            renderKey = parent.renderKey;
            renderMatrix = parent.renderMatrix;
            anchorResolver = parent.anchorResolver;
            textSource = parent.textSource;
            style = parent.style;
        }
    }

    public LayerGeometry getGeometry() {
        return layerGeometry;
    }

    public RenderKey getRenderKey() {
        return renderKey;
    }

    public TextRenderer getTextRenderer() {
        return textRenderer;
    }

    public LayerSurface getSurface() {
        return surface;
    }

    public RenderMatrix getRenderMatrix() {
        return renderMatrix;
    }

    /** The selection layers drawn over this layer's text, made on first use. */
    public SelectionManager getSelectionManager() {
        // Made on the first call and reused after that, so a layer whose selection is never asked
        // for never allocates a manager.
        if (selectionManager == null) {
            selectionManager = new SelectionManager(this);
        }
        return selectionManager;
    }

    /**
     * Builds a new DrawParams on each call from the renderer, the key and the inner rectangle.
     */
    public DrawParams getDrawParams() {
        return new DrawParams(textRenderer, renderKey, layerGeometry.innerRect);
    }

    public void show() {
        visible = true;
    }

    /**
     * Scaling pivots on the centre of the outer rectangle, not on the inner one used for text.
     */
    public float getPivotX() {
        return layerGeometry.outerRect.centerX();
    }

    public float getPivotY() {
        return layerGeometry.outerRect.centerY();
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Lines are read for the inner rectangle, the area the text is laid out in.
     */
    public String[] getTextLines() {
        return textRenderer.readLines(layerGeometry.innerRect, renderKey);
    }

    /**
     * Hides the layer and detaches it from its parent. It also releases the selection layers,
     * passing true, but only if a manager was ever made. The method is synchronized, so it does
     * not interleave with other synchronized calls on this layer.
     */
    public synchronized void release() {
        visible = false;
        parent = null;
        if (selectionManager != null) {
            selectionManager.releaseOrInvalidate(true);
        }
    }

    /** Drops what the layer has drawn; true if something was dropped. */
    protected abstract boolean invalidateCache(boolean release);

    public abstract void render(RenderMatrix renderer, boolean maskPass0, boolean maskPass1);

    public abstract void refreshBounds();

    protected abstract TextAnchor getAnchor();

    protected abstract LayerTexture getTexture();

    public abstract RectF getScreenRect();

    public abstract RectF getContentRect();

    public abstract RectF getTransformedRect();

    public abstract RectF getSelectionRect();

    protected abstract void paint(Canvas canvas, boolean excludeOverlays);
}
