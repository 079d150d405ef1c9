/*
 * Represents one selected text range as a ContentLayer that renders through its SelectionManager's
 * shared texture. selectRange clamps the range to the text lines and takes the union bounds from
 * the manager. computeScreenRects then derives the quad vertices in the buffer's clip space and
 * coordinates in view pixels. The animation setters only store values in DrawState and override
 * arrays. render copies those into the shared buffer, draws, and resets the buffer to defaults so
 * the next layer starts clean.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;

public final class TextSelectionLayer extends ContentLayer implements QuadAttributes {
    private static float unsetLeft = -100.0f;
    private static float unsetTop = -100.0f;
    private static float unsetRight = -100.0f;
    private static float unsetBottom = -100.0f;
    /**
     * Per-layer attributes applied to the shared buffer for the duration of this layer's render;
     * they start at full opacity, white and unmirrored.
     */
    DrawState drawState = new DrawState();
    private SelectionManager manager;
    private int startLine;
    private int endLine;
    private int startOffset;
    private int endOffset;
    private RectF selectionBounds;
    private float[] screenQuads;
    private RectF screenRect;
    private float[] rawQuads;
    private RectF rawRect;
    private float[] colorArray;
    private int colorStride;
    private float[] customVertices;

    /**
     * The manager's outer and inner rects are copied into this layer's geometry, so later changes
     * to the manager's rects do not reach the layer.
     */
    public TextSelectionLayer(ContentLayer parent, SelectionManager manager) {
        super(parent, false);
        this.manager = manager;
        RectF outerRect = manager.geometry.outerRect;
        if (layerGeometry.outerRect == null) {
            layerGeometry.outerRect = new RectF(outerRect);
        } else {
            layerGeometry.outerRect.set(outerRect);
        }
        RectF innerRect = manager.geometry.innerRect;
        if (layerGeometry.innerRect == null) {
            layerGeometry.innerRect = new RectF(innerRect);
        } else {
            layerGeometry.innerRect.set(innerRect);
        }
    }

    @Override
    public final void applyMirrorX(boolean mirrorX) {
        drawState.mirrorX = mirrorX;
    }

    @Override
    public final void applyMirrorY(boolean mirrorY) {
        drawState.mirrorY = mirrorY;
    }

    /**
     * The flag is passed on as the release choice, so true frees the shared buffer and false only
     * marks it for repaint; the result is always true.
     */
    @Override
    protected final boolean invalidateCache(boolean cacheBrushes) {
        manager.releaseOrInvalidate(cacheBrushes);
        return true;
    }

    @Override
    public final void render(RenderMatrix renderer, boolean maskPass0, boolean maskPass1) {
        // Supplied texture coordinates replace rawQuads (stride 2), and supplied vertices replace
        // screenQuads. After drawing, opacity, colour, flips, effect and matrix are set back to
        // defaults because every layer uses the same buffer.
        manager.getBuffer().setMatrix(getRenderMatrix());
        DrawState startAttributes = drawState;
        TexturedQuad tb = manager.getBuffer();
        tb.opacity = startAttributes.alpha;
        tb.setRgb(startAttributes.red, startAttributes.green, startAttributes.blue);
        tb.setFlipY(startAttributes.mirrorY);
        tb.flipX = startAttributes.mirrorX;
        tb.setEffect(startAttributes.colorFilter);
        if (colorArray == null) {
            manager.getBuffer().setTexCoords(rawQuads, 2);
        } else {
            manager.getBuffer().setTexCoords(colorArray, colorStride);
        }
        manager.getBuffer().setVertices(customVertices == null ?
                screenQuads : customVertices);
        manager.getBuffer().draw(renderer);
        TexturedQuad tb2 = manager.getBuffer();
        tb2.opacity = 1.0f;
        tb2.setRgb(255, 255, 255);
        tb2.setFlipY(false);
        tb2.flipX = false;
        tb2.setEffect((QuadEffect) null);
        manager.getBuffer().setMatrix(RenderMatrices.DEFAULT);
    }

    public final boolean selectRange(int startLine, int startOffset,
                                     int endLine, int endOffset) {
        boolean selected = false;

        // At least one non-negative argument is needed; all four negative returns false with
        // nothing changed. Clamp example with lines ["abc","de"] and arguments 5, 9, -1, 9:
        // startLine 5 becomes 1, endLine -1 becomes 1, startOffset 9 becomes max(0, 2 − 1) = 1,
        // and endOffset 9 becomes 2. Start offsets stop at length − 1, while end offsets may equal
        // the length.
        if (startLine >= 0 || startOffset >= 0 || endLine >= 0 || endOffset >= 0) {
            this.startLine = startLine;
            String[] lines = manager.getLines();
            boolean rangeValid;
            if (lines == null) {
                rangeValid = false;
            } else {
                if (this.startLine < 0) {
                    this.startLine = 0;
                } else if (this.startLine >= lines.length) {
                    this.startLine = lines.length - 1;
                }

                this.endLine = endLine;
                if (this.endLine < 0 || this.endLine >= lines.length) {
                    this.endLine = lines.length - 1;
                }
                if (this.endLine < this.startLine) {
                    this.endLine = this.startLine;
                }
                this.startOffset = startOffset;
                if (this.startOffset < 0) {
                    this.startOffset = 0;
                } else if (this.startOffset >= lines[this.startLine].length()) {
                    this.startOffset = Math.max(0, lines[this.startLine].length() - 1);
                }
                this.endOffset = endOffset;
                if (this.endOffset < 0 || this.endOffset > lines[this.endLine].length()) {
                    this.endOffset = lines[this.endLine].length();
                }
                rangeValid = true;

            }
            if (rangeValid) {
                selectionBounds = manager.getBounds(this.startLine, this.startOffset, this.endLine, this.endOffset);
                // Empty bounds leave the range unselected, and neither textRange nor the quads are
                // updated.
                if (!selectionBounds.isEmpty()) {
                    computeScreenRects();

                    textRange.firstLine = this.startLine;
                    textRange.firstOffset = this.startOffset;
                    textRange.lastLine = this.endLine;
                    textRange.lastOffset = this.endOffset;
                    selected = true;
                }
            }
        }

        return selected;
    }

    @Override
    public final void applyEffect(QuadEffect colorFilter) {
        if (drawState.colorFilter != colorFilter) {
            drawState.colorFilter = colorFilter;
        }
    }

    @Override
    public final void applyTexCoords(float[] array, int valuesPerVertex) {
        colorArray = array;
        colorStride = valuesPerVertex;
    }

    @Override
    public final synchronized void applyColor(int red, int green, int blue) {
        drawState.red = red;
        drawState.green = green;
        drawState.blue = blue;
    }

    public final int getEndLine() {
        return endLine;
    }

    public final int getEndOffset() {
        return endOffset;
    }

    @Override
    public final void refreshBounds() {
        // getBounds builds a new RectF on each call, so this recomputes the quads from the stored
        // range.
        selectionBounds = manager.getBounds(startLine, startOffset, endLine, endOffset);
        if (selectionBounds != null) {
            computeScreenRects();
        }
    }

    @Override
    public final String[] getTextLines() {
        return manager.getLines();
    }

    @Override
    protected final TextAnchor getAnchor() {
        SelectionManager manager = this.manager;
        int startLine = this.startLine;
        int startOffset = this.startOffset;
        // The anchor is resolved from the range start against the manager's inner rect and its
        // owner's text source.
        return manager.owner.anchorResolver.resolve(manager.geometry.innerRect, manager.owner.textSource, startLine, startOffset);
    }

    @Override
    public final DrawParams getDrawParams() {
        return manager.owner.getDrawParams();
    }

    @Override
    protected final LayerTexture getTexture() {
        return manager.getBuffer();
    }

    public final int getStartLine() {
        return startLine;
    }

    public final int getStartOffset() {
        return startOffset;
    }

    /**
     * The bounds are mapped by the view matrix into buffer pixels and then scaled into the
     * buffer's clip rect, with y flipped. Example: a buffer at (0,0) sized 100×200 with clip
     * (-1,1,1,-1) gives scales 0.02 and 0.01. Bounds (10,20,60,120) then map to left −0.8, top
     * 0.8, width 1.0 and height 1.0. Vertices go top-left, top-right, bottom-left, bottom-right,
     * and rawQuads keep the mapped pixel corners in the same order.
     */
    public final void computeScreenRects() {
        RectF bounds = new RectF(selectionBounds);
        surface.getViewMatrix().mapRect(bounds);

        float originX = manager.getBuffer().x;
        float originY = manager.getBuffer().y;
        float width = manager.getBuffer().width;
        float height = manager.getBuffer().height;

        RectF clipRect = manager.getBuffer().getClipRect();
        float scaleX = clipRect.width() / width;
        float scaleY = Math.abs(clipRect.height()) / height;
        float left = scaleX * (bounds.left - originX) + clipRect.left;
        float top = clipRect.top - scaleY * (bounds.top - originY);
        float abs2 = bounds.width() * scaleX;
        float abs3 = bounds.height() * scaleY;

        screenQuads = new float[]{
                left, top,
                left + abs2, top,
                left, top - abs3,
                left + abs2, top - abs3};

        screenRect = new RectF(left, top, abs2 + left, top - abs3);

        rawQuads = new float[]{
                bounds.left, bounds.top,
                bounds.right, bounds.top,
                bounds.left, bounds.bottom,
                bounds.right, bounds.bottom};

        rawRect = new RectF(bounds);
    }

    @Override
    public final synchronized RectF getScreenRect() {
        return screenRect;
    }

    @Override
    public final synchronized RectF getContentRect() {
        return rawRect;
    }

    @Override
    public final RectF getTransformedRect() {
        return layerGeometry.transformRect(getContentRect(), getPivotX(), getPivotY(), getScaleX(), getScaleY());
    }

    @Override
    public final RectF getSelectionRect() {
        return selectionBounds;
    }

    /**
     * Drawing uses this layer's textRange, so only the selected range is painted into the shared
     * buffer.
     */
    @Override
    protected final void paint(Canvas canvas, boolean excludeOverlays) {
        DrawParams spec = getDrawParams();
        spec.setStyle(style);
        spec.range = textRange;
        surface.drawContent(canvas, spec);
    }

    @Override
    public final synchronized boolean applyAlpha(float alpha) {
        drawState.alpha = alpha;
        return true;
    }

    @Override
    public final void applyVertices(float[] data) {
        customVertices = data;
    }

    /**
     * Clears the manager reference after the superclass release; methods that use the manager
     * afterwards find it null.
     */
    @Override
    public final synchronized void release() {
        super.release();
        manager = null;
    }

    static final class DrawState {
        public float alpha = 1.0f;
        public int red = 255;
        public int green = 255;
        public int blue = 255;
        public boolean mirrorX = false;
        public boolean mirrorY = false;
        public QuadEffect colorFilter = null;
    }
}
