/*
 * Draws a marker bitmap in the top-right corner of a slide item while visible. The marker kind
 * follows the selected flag, and the bitmap is loaded from the BitmapSource on every draw. The
 * icon is placed relative to the item bounds, inset by the item's padding and then widened by 2 on
 * each side. With bounds (0,0,126,99), padding 8 and a 20-wide bitmap, it is drawn at x 120-20-6 =
 * 94, y 6+6 = 12.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

final class SelectionIndicator {
	private Bitmap indicatorBitmap;
	private BitmapSource bitmapSource;
	private Paint paint;
	private boolean visible = false;
	private boolean selected = false;
	private TreeItem slide;

	public SelectionIndicator(TreeItem slide, BitmapSource bitmapSource) {
		this.slide = slide;
		this.bitmapSource = bitmapSource;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void draw(Canvas c) {
		// Draws nothing with a null canvas, while hidden, or when the source returns no bitmap.
		if (c != null && visible) {
			if(selected){
				indicatorBitmap = bitmapSource.loadBitmap(SlideLayout.selectedMarkerKind, SlideItemType.MULTIPLE);
			}else{
				indicatorBitmap = bitmapSource.loadBitmap(SlideLayout.plainMarkerKind, SlideItemType.MULTIPLE);
			}
			if (indicatorBitmap != null) {
				Rect slideRect = slide.bounds;
				if (indicatorBitmap != null) {
					Rect indicatorRegion = new Rect(slideRect.left + slide.padding.left, slideRect.top
							+ slide.padding.top, slideRect.right - slide.padding.right, slideRect.bottom
							- slide.padding.bottom);
					Rect reletiveIndicatorRegion = new Rect();
					reletiveIndicatorRegion.left = indicatorRegion.left - 2;
					reletiveIndicatorRegion.top = indicatorRegion.top - 2;
					reletiveIndicatorRegion.right = reletiveIndicatorRegion.left + indicatorRegion.width() + 4;
					reletiveIndicatorRegion.bottom = reletiveIndicatorRegion.top + indicatorRegion.height() + 4;
					int indicatorBitmapWidth = indicatorBitmap.getWidth();
					indicatorBitmap.getHeight();
					int rightIconX = reletiveIndicatorRegion.right - indicatorBitmapWidth - 6;
					int rightIconY = reletiveIndicatorRegion.top + 6;
					c.drawBitmap(indicatorBitmap, rightIconX, rightIconY, paint);
				}
			}
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
