package cn.norvavio.moffice.presentation;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import unnamed.BitmapHolder;
import unnamed.RenderQuality;
import unnamed.ScreenUtil;
import unnamed.SlideManager;

/** Fresh pictures of slides (the caller recycles them); null for a slide that does not exist. */
public final class SlideProvider {
	private SlideProvider() {
	}

	/** The slide at the width slides are shown at in the editor. */
	public static BitmapHolder getSlide(int index) {
		return SlideManager.renderSlide(null, index, ScreenUtil.getSlideWidth(), RenderQuality.HIGH, Bitmap.Config.RGB_565);
	}

	/** The slide as large as it fits the whole screen held in orientation. */
	public static BitmapHolder getFullscreenSlide(int index, int orientation) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		int width = landscape ? longSide : shortSide;
		int height = landscape ? shortSide : longSide;
		if (SlideManager.getSlideShow() != null) {
			java.awt.Dimension page = SlideManager.getSlideShow().getPageSize();
			width = Math.min(width, Math.round(height * page.width / (float) page.height));
		}
		return SlideManager.renderSlide(null, index, width, RenderQuality.HIGH, Bitmap.Config.RGB_565);
	}
}
