/*
 * Routes touch input for a drawing view into a StrokeLayer, and keeps the pen and highlighter
 * settings that it pushes onto that layer. Touch events go to the active Tool, whose callbacks
 * become ACTION_DOWN, ACTION_MOVE and ACTION_UP gestures on the layer's touch listener, and each
 * callback invalidates the view. The layer's own change listener also invalidates the view.
 * setTipType and configure pick the active tool and copy the chosen tip's color and width onto the
 * layer. setColor and setStrokeWidth store into the current tip's slot and notify the
 * ChangeListener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class PenToolController implements Painter {
    Canvas2 view;
    public StrokeLayer strokeLayer;

    public ChangeListener listener;
    /**
     * True once a move has reached the callback since the last start or finish, even a move that
     * was filtered out; finishStroke uses it to decide whether to send a closing ACTION_UP.
     */
    public boolean isDrawing = false;
    private Tool activeTool;
    private Tool defaultTool;
    private Tool penTool;
    public boolean locked = false;

    /**
     * getColor and getStrokeWidth use the highlighter values only for TIP_HIGHLIGHTER; every other
     * tip, the eraser included, reads the pen values.
     */
    public String tipType = "TIP_PEN"; // "TIP_PEN", "TIP_HIGHLIGHTER", "TIP_ERASER"
    public int penColor = 0xFF000000;
    public int highlighterColor = 0xFFFFFF00;
    public float penWidth = 0.75f;
    public float highlighterWidth = 6.0f;

    public interface ChangeListener {
        void onChanged();
    }
    public PenToolController(Canvas2 view, StrokeLayer layer, float spacing) {
        this.view = view;
        strokeLayer = layer;

        layer.addListener(new StrokeLayer.ChangeListener() {
            @Override
            public void onChanged() {
                PenToolController.this.view.invalidate();
            }
        });

        // strokeCallback is set by a field initializer, so it already exists when the constructor
        // body runs here. The penTool field holds the HighlighterTool and defaultTool holds the
        // PenTool; setTipType chooses between them.
        defaultTool = new PenTool(strokeCallback);
        penTool = new HighlighterTool(strokeCallback, spacing);
        activeTool = defaultTool;
    }

    private StrokeCallback strokeCallback = new StrokeCallback() {
        // Last point forwarded to the layer; each move is measured against it, not against the
        // previous raw event.
        float lastX, lastY;
        @Override
        public void onStart(float x, float y, float pressure) {
            isDrawing = false;
            lastX = x;
            lastY = y;
            strokeLayer.getTouchListener().onGesture(MotionEvent.ACTION_DOWN, x, y, pressure);
            view.invalidate();
        }

        @Override
        public void onMove(float x, float y, float pressure) {
            isDrawing = true;
            // A move under 4 units on both axes from the last forwarded point is dropped. From
            // (10,10), a move to (13,12) is skipped, while (15,10) is sent and becomes the new
            // reference.
            if (Math.abs(lastX - x) < 4 && Math.abs(lastY - y) < 4) {
                return;
            }
            lastX = x;
            lastY = y;
            strokeLayer.getTouchListener().onGesture(MotionEvent.ACTION_MOVE, x, y, pressure);
            view.invalidate();
        }

        @Override
        public void onFinish() {
            isDrawing = false;
            // The up gesture carries no position, so zeros are passed.
            strokeLayer.getTouchListener().onGesture(MotionEvent.ACTION_UP, 0, 0, 0);
            view.invalidate();
        }

        @Override
        public float getStrokeWidth() {
            float result = strokeLayer.getStrokeWidth();
            float scale = strokeLayer.getScale();
            // The layer's width is converted by Units.toWidthUnits and then multiplied by the view
            // scale, so at scale 2 the tool gets twice the converted width.
            result = Units.toWidthUnits(result) * scale;
            return result;
        }
    };

    private void applyColor(int c, boolean notify) {
        strokeLayer.setStrokeColor(c);
        if (listener != null && notify) {
            listener.onChanged();
        }
    }

    private void applyWidth(float w, boolean notify) {
        strokeLayer.setStrokeWidth(w);
        if (listener != null && notify) {
            listener.onChanged();
        }
    }

    @Override
    public final void discardFrom(int version) {
        int layerVersion = strokeLayer.getVersion();
        // Nothing is discarded when the layer has no version (-1) or the request is older than
        // that version. With layer version 5, discardFrom(4) is ignored and discardFrom(5) goes
        // through.
        if (layerVersion == -1 || version < layerVersion) {
            return;
        }
        strokeLayer.discardFrom(version);
        view.invalidate();
    }

    public final void onTouchEvent(MotionEvent event) {
        Tool tool = activeTool;
        tool.handleTouch(event);
    }

    public final void setTipType(String tipType, boolean notify) {
        if (tipType == null) {
            return;
        }
        this.tipType = tipType;
        // In eraser mode the layer switches to its eraser touch listener. Only the tool changes
        // here: color, width and the rectangle and highlighter flags are left as they were.
        boolean erasing = "TIP_ERASER".equals(tipType);
        strokeLayer.setEraser(erasing);

        if (erasing) {
            activeTool = defaultTool;
        } else {
            boolean isHigh = "TIP_HIGHLIGHTER".equals(tipType);
            // TIP_PEN selects the penTool field and sets the layer's highlighter flag.
            // TIP_HIGHLIGHTER gets the default tool with the rectangle shape. Any other string
            // falls to the default tool with both flags off.
            boolean highlighterTool = "TIP_PEN".equals(tipType);
            activeTool = highlighterTool ? penTool : defaultTool;
            strokeLayer.setRectangle(isHigh);
            strokeLayer.setHighlighter(highlighterTool);
            // The new tip's values are pushed without notifying; the caller's notify flag decides
            // the single notification below.
            applyColor(getColor(), false);
            applyWidth(getStrokeWidth(), false);
        }

        if (listener != null && notify) {
            listener.onChanged();
        }
    }

    @Override
    public void layout(Rect r, int viewportWidth, int viewportHeight) {
        // Only the dirty rectangle is reported; the viewport size is not used.
        strokeLayer.getDirtyRect(r);
    }

    public final void configure(String tipType, Integer penColor, Integer highlighterColor, Float penWidth, Float highlighterWidth) {
        if (locked) {
            return;
        }

        // Null arguments fall back to the same defaults as the field initializers.
        if (tipType == null) tipType = "TIP_PEN";
        if (penColor == null) penColor = 0xFF000000;
        if (highlighterColor == null) highlighterColor = 0xFFFFFF00;
        if (penWidth == null) penWidth = 0.75f;
        if (highlighterWidth == null) highlighterWidth = 6.0f;

        this.penColor = penColor;
        this.highlighterColor = highlighterColor;
        this.penWidth = penWidth;
        this.highlighterWidth = highlighterWidth;

        // setTipType skips color and width in eraser mode, so they are applied again here to reach
        // the layer in every case.
        setTipType(tipType, false);
        applyColor(getColor(), false);
        applyWidth(getStrokeWidth(), false);
    }

    /** The pen takes the view's touches. */
    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final boolean hasContent() {
        return strokeLayer.hasContent();
    }

    public void finishStroke() {
        // A stroke still in progress gets its ACTION_UP before the tool finishes. isDrawing is
        // cleared afterwards even if no move arrived.
        if (isDrawing) {
            strokeLayer.getTouchListener().onGesture(MotionEvent.ACTION_UP, 0, 0, 0);
        }
        activeTool.finishStroke();
        isDrawing = false;
    }

    @Override
    public final void draw(Canvas canvas, float x, float y) {
        // The offsets are ignored; the layer draws from its own origin with its own scaling.
        strokeLayer.draw(canvas, 0, 0);
    }

    public int getColor() {
        return tipType.equals("TIP_HIGHLIGHTER") ? highlighterColor : penColor;
    }

    public float getStrokeWidth() {
        return tipType.equals("TIP_HIGHLIGHTER") ? highlighterWidth : penWidth;
    }

    public void setColor(int c) {
        // The value is stored only for pen or highlighter. For any other tip it still goes to the
        // layer and the listener is notified, but getColor keeps returning the stored pen color.
        if (tipType.equals("TIP_PEN")) {
            penColor  = c;
        } else if (tipType.equals("TIP_HIGHLIGHTER")) {
            highlighterColor = c;
        }
        applyColor(c, true);
    }

    public void setStrokeWidth(float w) {
        // Same slot rule as setColor: for tips other than pen or highlighter the width reaches the
        // layer but is not stored.
        if (tipType.equals("TIP_PEN")) {
            penWidth  = w;
        } else if (tipType.equals("TIP_HIGHLIGHTER")) {
            highlighterWidth = w;
        }
        applyWidth(w, true);
    }
}
