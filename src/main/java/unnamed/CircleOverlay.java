/*
 * Draws an outline around a shape over the content, scaled by the viewport's zoom, while active is
 * true. onDraw concatenates the viewport transform and has a ShapeOutlinePainter draw with a fixed
 * grey and a computed radius. PointMapper maps each outline point through ScreenScale and then
 * into content space. deactivate turns the overlay off and redraws the attached view.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;

public final class CircleOverlay implements OverlayHost.Overlay {
    private View hostView;
    boolean active = false;
    RenderKey renderKey;
    Viewport viewport;
    private Matrix matrix = new Matrix();

    @Override
    public final void onDraw(Canvas canvas) {
        if (active) {
            canvas.save();
            matrix.reset();
            viewport.getTransform().copyTo(matrix);
            canvas.concat(matrix);
            if (active) {
                PointMapper mapper = new PointMapper();
                ShapeOutlinePainter worker = new ShapeOutlinePainter(renderKey, mapper);
                // The scaled 170 is halved and divided by cos 30°, then multiplied by the zoom.
                // For example, with a scale of 1 and zoom 2 this gives 85 / 0.866 ≈ 98.1, then
                // about 196.3.
                float radius = (float) (ScreenScale.get().scale(170.0f) / 2.0f / Math.cos(Math.toRadians(30.0)));
                radius *= viewport.getZoom();
                worker.draw(canvas, 0xFF5E5E5E, radius);
            }
            canvas.restore();
        }
    }

    @Override
    public final void attach(View view) {
        hostView = view;
    }

    final void invalidate() {
        if (hostView != null) {
            hostView.invalidate();
        }
    }

    /**
     * Returns true only when the overlay was active. The view is invalidated only in that case, so
     * repeated calls cost nothing.
     */
    public final boolean deactivate() {
        boolean result = false;
        if (active) {
            active = false;
            result = true;
            renderKey = null;
            invalidate();
        }
        return result;
    }

    public final class PointMapper implements ShapeOutlinePainter.CoordinateMapper {
        @Override
        public final PointF map(float x, float y) {
            PointF pf = new PointF();
            pf.x = ScreenScale.get().convertX(x);
            pf.y = ScreenScale.get().convertY(y);
            // Both coordinates go through ScreenScale before the viewport converts them into a
            // content point.
            return viewport.toContentPoint(pf.x, pf.y);
        }
    }
}
