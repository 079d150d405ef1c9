/*
 * Draws grid lines for a DrawRange when the helper shows them. It builds one Path from horizontal
 * lines at the origin and below each positive-height row, and vertical lines at the origin and
 * right of each positive-width column. The lines span the grid bounds and are drawn in one call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class GridLinesLayer extends CellLayer {
   private Path gridPath;
   /**
    * One Paint is shared by all instances; applyGridStyle restyles it on every draw.
    */
   private static final Paint gridPaint = new Paint();

   public GridLinesLayer(LayerContext renderContext) {
      super(renderContext);
      this.gridPath = new Path();
   }

   @Override
   protected final void drawCells(Canvas canvas, Paint paint, DrawRange range, GridMetrics helper) {
      if (helper.showGridLines()) {
         helper.paintHelper.applyGridStyle(gridPaint);
         // rewind empties the path so lines from the previous draw are not kept.
         this.gridPath.rewind();
         int left = super.renderState.gridBounds.left;
         int right = super.renderState.gridBounds.right;
         int y = super.renderState.originY;
         this.gridPath.moveTo((float)left, (float)y);
         this.gridPath.lineTo((float)right, (float)y);
         int row = range.startRow;

         // Horizontal lines below each visible row
         for(int endRow = range.endRow; row <= endRow; ++row) {
            int rowHeight = helper.rowHeight(row);
            // Rows without positive height add no line. For example, originY 10 and heights 20, 0,
            // 15 give lines at y 10, 30 and 45.
            if (rowHeight > 0) {
               y += rowHeight;
               this.gridPath.moveTo((float)left, (float)y);
               this.gridPath.lineTo((float)right, (float)y);
            }
         }

         int x = super.renderState.originX;
         int top = super.renderState.gridBounds.top;
         int bottom = super.renderState.gridBounds.bottom;
         this.gridPath.moveTo((float)x, (float)top);
         this.gridPath.lineTo((float)x, (float)bottom);
         int col = range.startCol;

         // Vertical lines right of each visible column
         for(int endCol = range.endCol; col <= endCol; ++col) {
            int columnWidth = helper.columnWidth(col);
            if (columnWidth > 0) {
               x += columnWidth;
               this.gridPath.moveTo((float)x, (float)top);
               this.gridPath.lineTo((float)x, (float)bottom);
            }
         }

         canvas.drawPath(this.gridPath, gridPaint);
      }
   }

   static {
      // Sets a 1-pixel stroke with a fixed colour as the paint's starting style.
      gridPaint.reset();
      gridPaint.setStyle(Paint.Style.STROKE);
      gridPaint.setStrokeWidth(1.0F);
      gridPaint.setColor(Color.rgb(208, 215, 229));
   }
}
