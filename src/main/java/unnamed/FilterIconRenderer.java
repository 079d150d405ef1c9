/*
 * Draws an auto-filter icon in the bottom-right corner of each header cell of the sheet's
 * auto-filter range, unless the owning FilterOverlay reports it is active. One icon size is
 * computed for the whole range first. Then each visible header cell that is at least that size in
 * both directions gets the plain or the filtered icon, depending on whether its column is
 * filtered. Both bitmaps are decoded lazily into static BitmapCache fields. draw() always returns
 * false.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import cn.norvavio.moffice.R;

public final class FilterIconRenderer implements LayerRenderer {
	protected FilterOverlay filterLayer;

	public FilterIconRenderer(FilterLayer filterLayer) {
		this.filterLayer = filterLayer;
	}

	@Override
	public final boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
		AutoFilter filter = metrics.document.getSheetEditor().getFilterSettings().getAutoFilter();
		if (filter != null && !this.filterLayer.isFilterActive()) {
			FilterRange filterRange = filter.getRange();
			int columnCount = filterRange.getColumnCount();
			int firstColumn = filterRange.getFirstColumn();
			int headerRow = filterRange.getHeaderRow();
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			// 图标边长取最大半径、各列宽与表头行高中的最小值（忽略不超过最小半径的值）
			int iconSize = HitPointHandle.hitPointMaxRadius;

			int column = firstColumn;
			while (column < firstColumn + columnCount) {
				int size = metrics.getColumnWidth(column);
				int rowHeight = metrics.getRowHeight(headerRow);
				// A width not above the min radius, or not below the running size, is replaced by
				// the running size, so only widths strictly between them shrink it; the header row
				// height then shrinks it the same way. Example: max radius 30, min 10, widths 50
				// and 20, row height 25: the first column gives 30, then 25; the second column
				// gives 20.
				if (size <= HitPointHandle.hitPointMinRadius || size >= iconSize) {
					size = iconSize;
				}

				if (rowHeight > HitPointHandle.hitPointMinRadius && rowHeight < size) {
					size = rowHeight;
				}

				++column;
				iconSize = size;
			}

			for (int i = 0; i < columnCount; ++i) {
				// Only header cells inside the inclusive visible row and column range are
				// considered.
				if (headerRow >= range.firstRow && range.lastRow >= headerRow && firstColumn + i >= range.firstColumn
						&& range.lastColumn >= firstColumn + i) {
					int right = metrics.getColumnX(firstColumn + 1 + i);
					int bottom = metrics.getRowY(headerRow + 1);
					int width = metrics.getColumnX(firstColumn + 1 + i) - metrics.getColumnX(firstColumn + i);
					int height = metrics.getRowY(headerRow + 1) - metrics.getRowY(headerRow);
					// A cell smaller than the icon in either direction gets no icon.
					if (width >= iconSize && height >= iconSize) {
						// right and bottom are the starting positions of the next column and the
						// next row, so the square is flush with the cell's bottom-right corner.
						Rect rect = new Rect(right - iconSize, bottom - iconSize, right, bottom);
						if (!filter.isColumnFiltered(firstColumn + i)) {
							if (BitmapCache.filterIcon == null) {
								BitmapCache.filterIcon = new BitmapDrawable(
										BitmapFactory.decodeResource(BitmapCache.mContext.getResources(),
												R.drawable.phone_ss_icon_filter_iterms));
							}

							// A null source rect scales the whole bitmap into rect.
							canvas.drawBitmap(BitmapCache.filterIcon.getBitmap(), (Rect) null, rect, paint);
						} else {
							if (BitmapCache.filteredIcon == null) {
								BitmapCache.filteredIcon = new BitmapDrawable(BitmapFactory.decodeResource(
										BitmapCache.mContext.getResources(), R.drawable.phone_ss_icon_filter_iterms_filted));
							}

							canvas.drawBitmap(BitmapCache.filteredIcon.getBitmap(), (Rect) null, rect, paint);
						}
					}
				}
			}
		}

		return false;
	}

	@Override
	public final void destroy() {
	}
}
