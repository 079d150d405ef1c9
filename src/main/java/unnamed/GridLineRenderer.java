/*
 * Draws sheet gridlines when a document exists and shows gridlines. It draws a horizontal line
 * under each visible row, extra horizontal lines for frozen rows, and a vertical line right of
 * each visible column with positive width. Returns whether lines were drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class GridLineRenderer implements LayerRenderer {
	@Override
	public final boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
		SheetDocument document = metrics.document;
		boolean drawn;
		if (document == null) {
			drawn = false;
		} else if (!document.isGridlineVisible()) {
			drawn = false;
		} else {
			metrics.paintStyle.applyGridLine(paint);
			SheetDocument current = metrics.document;
			int headerWidth = metrics.getRowHeaderWidth();
			int originX = metrics.origin.x;
			int row;
			int frozenRows;
			// With frozen panes, drawing starts at the larger of the frozen row count and the
			// first visible row, and frozenRows keeps the count for the second pass. Example: 3
			// frozen rows with first visible row 1 start at row 3; with first visible row 10 they
			// start at row 10.
			if (current.isFrozen()) {
				row = current.getFrozenRowCount();
				if (row > range.firstRow) {
					frozenRows = row;
				} else {
					frozenRows = row;
					row = range.firstRow;
				}
			} else {
				row = range.firstRow;
				frozenRows = 0;
			}

			int y = metrics.getRowTop(row);
			int left = originX + headerWidth;
			// 横线：从起始行开始，直到超出视图底部或最后一行
			for (; y <= metrics.viewBottom && row <= range.lastRow; ++row) {
				y += metrics.getRowHeight(row);
				canvas.drawLine((float) left, (float) y, (float) metrics.viewRight, (float) y, paint);
			}

			// 冻结行的横线
			if (current.isFrozen()) {
				// Frozen lines start at getFrozenTop and add the heights of rows 0 through
				// frozenRows - 1.
				int frozenY = metrics.getFrozenTop();

				for (int i = 0; i < frozenRows; ++i) {
					frozenY += metrics.getRowHeight(i);
					canvas.drawLine((float) left, (float) frozenY, (float) metrics.viewRight, (float) frozenY, paint);
				}
			}

			int headerHeight = metrics.getColumnHeaderHeight();
			int column = range.firstColumn;
			int x = metrics.getColumnLeft(column);
			int top = metrics.origin.y + headerHeight;

			// 竖线：宽度为 0 的列跳过
			while (column <= range.lastColumn) {
				int width = metrics.getColumnWidth(column);
				// Columns of zero or negative width neither move x nor draw, so hidden columns add
				// no extra line.
				if (width <= 0) {
					++column;
					continue;
				}

				x += width;
				canvas.drawLine((float) x, (float) top, (float) x, (float) metrics.viewBottom, paint);
				++column;
			}

			drawn = true;
		}

		return drawn;
	}

	@Override
	public final void destroy() {
	}
}
