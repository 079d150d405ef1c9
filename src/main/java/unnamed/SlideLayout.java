/*
 * Static sizes for slide thumbnails, shared by every caller, plus the global selection mode.
 * applyScale rebuilds the dependent sizes from margin, areaWidth, baseHeight and padding.
 */
package unnamed;

import android.graphics.Rect;

public final class SlideLayout {
	public static int margin = 10;
	public static int areaWidth = 146;
	public static int baseHeight = margin + 119;
	public static int slideWidth = 110;
	public static int slideHeight = 83;
	public static Rect padding = new Rect(8, 8, 8, 8);
	
	public static BitmapSize slideSize  = new BitmapSize();
	
	public static Rect offsetRect = new Rect();
	public static Rect marginRect = new Rect();
	
	public static int selectedMarkerKind = 1;
	public static int plainMarkerKind = 0;
	
	public static int MODE_NORMAL = 0;
	
	public static int MODE_MULTI_SELECT = 1;
	
	public static int currentMode = MODE_NORMAL;

	/** Thumbnails take the aspect of a w x h slide: their height follows from their width. */
	public static void setSize(int w, int h) {
		if (w > 0 && h > 0) {
			slideHeight = slideWidth * h / w;
		}
	}

	/**
	 * With the defaults, height is 129 - 20 - 16 - 10 = 83. A scale of 1.5 gives a width of 124,
	 * which is clamped to 146 - 20 - 16 = 110. The padded slide size is then 126 by 99, and the
	 * left offset centres it at (146 - 126) / 2 = 10.
	 */
	public static void applyScale(float scale) {
		slideHeight = baseHeight - margin * 2 - padding.left - padding.right- margin ;
		slideWidth = (int) (slideHeight * scale);
		int maxSlideWidth = areaWidth - margin * 2 - padding.left - padding.right ;
		if (slideWidth > maxSlideWidth) {
			slideWidth = maxSlideWidth;
		}
		slideSize = new BitmapSize(slideWidth + padding.left + padding.right, slideHeight + padding.top
				+ padding.bottom);
		offsetRect.top = margin;
		offsetRect.bottom = margin;
		offsetRect.left = (areaWidth - slideSize.getWidth()) / 2;
		marginRect.right = margin;
		marginRect.left = margin;
		marginRect.top = margin;
	}

}
