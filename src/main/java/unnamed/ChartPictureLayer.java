/*
 * Renders charts into cells. For each visible cell, it looks for a chart series with a data point
 * at that cell, or at the top-left of the merged area holding it. On a match, it renders that
 * chart into the cell or the whole merged area through PictureRenderer. It returns at once when
 * the book has no charts or the sheet's chart list is empty. Before walking cells, it sets the
 * shared RenderCache scale from the zoom. mergedAreas, cleared by resetState, keeps each merged
 * area to one render per pass.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class ChartPictureLayer extends CellLayer {
   /**
    * Chart examined by the search; after a match it is the chart that gets rendered.
    */
   private Chart currentChart;
   /**
    * Series index of the match in currentChart, or -1 when the search found none.
    */
   private int currentIndex = -1;
   private ArrayList<CellRange2> mergedAreas;
   private Rect tempRect;

   @Override
   public final void destroy() {
      super.destroy();
      this.mergedAreas = null;
      this.tempRect = null;
   }

   public ChartPictureLayer(LayerContext rc) {
      super(rc);
      this.currentChart = null;
      this.mergedAreas = new ArrayList<CellRange2>(8);
      this.tempRect = new Rect();
   }

   @Override
   protected final void resetState() {
      super.resetState();
      this.mergedAreas.clear();
   }

   @Override
   protected final void drawCells(Canvas canvas, Paint paint, DrawRange range, GridMetrics helper) {
      SheetEditor editor = helper.document.getEditor();
      // Both checks guard the walk: no charts in the book, or none on this sheet, means nothing is
      // drawn.
      if (editor.getBook().hasCharts()) {
         List charts = editor.getSheetInfo().getCharts().getChartList();
         int numCharts = charts.size();
         if (numCharts > 0) {
            // The zoom scale for 1.0 is stored in the shared RenderCache before any chart renders.
            float scaleFactor = helper.zoom.scaleFor(1.0F);
            RenderCache.shared().set((byte) 0, scaleFactor);
            int startCol = range.startCol;
            int startRow = range.startRow;
            // cellRect's horizontal start comes from originX and its vertical start from originY.
            int topMargin = super.renderState.originX;
            int leftMargin = super.renderState.originY;
            this.cellRect.top = leftMargin;
            this.cellRect.bottom = leftMargin;
            Rect clipRect = super.renderState.clipRect;
            Rect dirtyRect = super.renderState.dirtyRect;
            boolean dirtyRectEmpty = dirtyRect.isEmpty();
            BorderResolver borderResolver = super.renderState.borderResolver;
            SelectionSet selection = super.renderState.selection;
            boolean selectionCovered = !selection.isEmpty();
            int endRow = range.endRow;

            for (int row = startRow; row <= endRow; ++row) {
               int rowHeight = helper.rowHeight(row);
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
                        // Same cell selection as the other layers: with no dirty rect, cells not
                        // wholly inside clipRect; otherwise, cells touching the dirty rect.
                        if (dirtyRectEmpty) {
                           needsDrawing = !clipRect.contains(this.cellRect);
                        } else {
                           needsDrawing = Rect.intersects(dirtyRect, this.cellRect);
                        }

                        CellRange2 mergedRange = selection.mergeAt(row, col);
                        int mergeRow;
                        int mergeCol;
                        // Cells inside a merged area are matched through the area's top-left cell,
                        // so any cell of the area finds the same chart.
                        if (mergedRange != null) {
                           mergeRow = mergedRange.topLeft.row;
                           mergeCol = mergedRange.topLeft.column;
                        } else {
                           mergeRow = row;
                           mergeCol = col;
                        }

                        // The search runs for every visible cell. The first match in chart order,
                        // then series order, then point order wins; null points are ignored.
                        this.currentIndex = -1;
                        boolean foundChart = false;

                        // Find the chart series that has a data point in this cell
                        chartSearch:
                        for (int i = 0; i < numCharts; ++i) {
                           this.currentChart = (Chart) ((ChartHolder) charts.get(i)).getChart();
                           SeriesCollection series = this.currentChart.getSeries();
                           int numSeries = series.getCount();

                           // currentIndex is -1 until a match ends the search, so each chart's
                           // series scan starts at 0.
                           for (int j = this.currentIndex + 1; j < numSeries; ++j) {
                              SeriesItems seriesItems = series.getSeriesAt(j).getSeriesItems();

                              for (int k = 0; k < seriesItems.size(); ++k) {
                                 DataPoint point = seriesItems.getPoint(k);
                                 if (point != null && mergeRow == point.getRow() && mergeCol == point.getColumn()) {
                                    this.currentIndex = j;
                                    foundChart = true;
                                    break chartSearch;
                                 }
                              }
                           }
                        }

                        if (needsDrawing && foundChart) {
                           this.tempRect.set(this.cellRect);
                           boolean skip = false;
                           if (selectionCovered) {
                              mergedRange = selection.mergeAt(row, col);
                              if (mergedRange != null) {
                                 // A merged area is rendered only by the first cell that reaches
                                 // it; its rect spans from its first column and row to the start
                                 // of the column and row after its last.
                                 if (this.mergedAreas.indexOf(mergedRange) == -1) {
                                    this.mergedAreas.add(mergedRange);
                                    int topRow = mergedRange.topLeft.row;
                                    int firstCol = mergedRange.topLeft.column;
                                    int bottomRow = mergedRange.bottomRight.row;
                                    int lastCol = mergedRange.bottomRight.column;
                                    this.tempRect.left = helper.columnLeft(firstCol);
                                    this.tempRect.top = helper.rowTop(topRow);
                                    this.tempRect.right = helper.columnLeft(lastCol + 1);
                                    this.tempRect.bottom = helper.rowTop(bottomRow + 1);
                                    // An area whose rows or columns are all hidden has an empty
                                    // rect and is skipped.
                                    if (this.tempRect.isEmpty()) {
                                       skip = true;
                                    }
                                 } else {
                                    skip = true;
                                 }
                              }
                           }

                           if (!skip) {
                              // The matched series is activated and the renderer prepared before
                              // rendering.
                              this.currentChart.activate(this.currentIndex);
                              this.currentChart.getRenderer().prepare();
                              // Refresh is turned on only around the refresh call, and only when
                              // the axis type or orientation is automatic.
                              if (this.currentChart.getAxisType() == AxisType.xlAuto || this.currentChart.getAxisOrientation() == AxisOrientation.xlAuto) {
                                 this.currentChart.setRefreshEnabled(true);
                                 this.currentChart.getRenderer().refresh();
                                 this.currentChart.setRefreshEnabled(false);
                              }

                              PictureRenderer.instance().render(canvas, paint, this.currentChart, this.tempRect, true, (byte) 0);
                           }
                        }

                        this.cellRect.left = this.cellRect.right;
                     }
                  }

                  this.cellRect.top = this.cellRect.bottom;
               }
            }

         }
      }
   }
}
