/*
 * Draws cell borders for a DrawRange. drawCells walks the range row by row, then column by column,
 * and grows cellRect from the render origin by each row height and column width. For each cell it
 * picks, it asks the single CellPainter to prepare that cell's border and then draw it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class CellBorderLayer extends CellLayer {
   /**
    * One painter instance is reused for every cell, so each prepare call replaces the state left
    * by the previous cell.
    */
   private CellPainter borderPainter;

   @Override
   public final void destroy() {
      super.destroy();
   }

   public CellBorderLayer(LayerContext rc) {
      super(rc);
      this.borderPainter = new CellPainter();
   }

   @Override
   protected final void drawCells(Canvas canvas, Paint paint, DrawRange range, GridMetrics helper) {
      int startCol = range.startCol;
      int startRow = range.startRow;
      int topMargin = super.renderState.originX;
      int leftMargin = super.renderState.originY;
      // cellRect's vertical start comes from originY, and each row's horizontal start comes from
      // originX.
      this.cellRect.top = leftMargin;
      this.cellRect.bottom = leftMargin;
      SheetDocument document = helper.document;
      Rect clipRect = super.renderState.clipRect;
      Rect dirtyRect = super.renderState.dirtyRect;
      boolean dirtyRectEmpty = dirtyRect.isEmpty();
      BorderResolver borderResolver = super.renderState.borderResolver;
      int endRow = range.endRow;

      for (int row = startRow; row <= endRow; ++row) {
         int rowHeight = helper.rowHeight(row);
         // Rows of zero height are skipped without moving cellRect, so hidden rows leave no gap;
         // zero-width columns are handled the same way below.
         if (rowHeight != 0) {
            this.cellRect.left = topMargin;
            this.cellRect.right = topMargin;
            this.cellRect.bottom += rowHeight;
            int endCol = range.endCol;

            for (int col = startCol; col <= endCol; ++col) {
               int columnWidth = helper.columnWidth(col);
               if (columnWidth != 0) {
                  this.cellRect.right += columnWidth;
                  boolean needsDrawing;
                  // With no dirty rect, any cell not wholly inside clipRect is drawn; an empty
                  // clipRect contains nothing, so then every cell is drawn. With a dirty rect,
                  // only cells touching it are drawn.
                  if (dirtyRectEmpty) {
                     needsDrawing = !clipRect.contains(this.cellRect);
                  } else {
                     needsDrawing = Rect.intersects(dirtyRect, this.cellRect);
                  }

                  // prepare returning false means the cell has nothing to draw, so draw is
                  // skipped.
                  if (needsDrawing && this.borderPainter.prepare(document, row, col, borderResolver)) {
                     this.borderPainter.draw(canvas, paint, this.cellRect);
                  }

                  this.cellRect.left = this.cellRect.right;
               }
            }

            this.cellRect.top = this.cellRect.bottom;
         }
      }

   }
}
