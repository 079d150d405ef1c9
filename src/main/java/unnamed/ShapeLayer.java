/*
 * Shape child of GridLayer that accepts only TextShape items. Its draw just reports whether the
 * parent's shape source exists and is ready, and drawItem paints nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class ShapeLayer extends BaseShapeLayer {
   public ShapeLayer(GridLayer parent) {
      super(parent);
   }

   @Override
   protected final void drawItem(Shape shape, Rect area, Canvas canvas, Paint paint, GridMetrics helper) {
   }

   @Override
   public final boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics helper) {
      return super.renderContext.shapeSource != null && super.renderContext.shapeSource.isSourceReady();
   }

   @Override
   protected final boolean accepts(Shape obj) {
      return obj instanceof TextShape;
   }
}
