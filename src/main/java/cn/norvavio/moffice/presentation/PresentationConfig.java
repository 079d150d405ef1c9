package cn.norvavio.moffice.presentation;

import android.graphics.Paint;

/** Settings of the slide drawing: the paint regions of a slide are drawn with (filtered, smoothed). */
public final class PresentationConfig {
	public static final Paint renderOptions = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private PresentationConfig() {
	}
}
