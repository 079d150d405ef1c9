package cn.norvavio.moffice.presentation;

import java.awt.Dimension;

import unnamed.SlideManager;

/** Sizes of the open presentation's slides, in EMU (12700 to the point). */
public final class PresentationUtil {
	private PresentationUtil() {
	}

	/** The width of slide index, 0 when there is no such slide. */
	public static float getSlideWidth(int index) {
		return exists(index) ? pageSize().width * 12700.0F : 0;
	}

	public static float getSlideHeight(int index) {
		return exists(index) ? pageSize().height * 12700.0F : 0;
	}

	/** A slide's extent across, per unit of its width (slides side by side). */
	public static float getHorizontalRatio(int index) {
		return exists(index) ? 1.0F : 0;
	}

	/** A slide's extent down, per unit of its width (slides one above the other). */
	public static float getVerticalRatio(int index) {
		return exists(index) ? pageSize().height / (float) pageSize().width : 0;
	}

	private static boolean exists(int index) {
		return SlideManager.getSlideShow() != null && index >= 0 && index < SlideManager.getSlideCount();
	}

	private static Dimension pageSize() {
		return SlideManager.getSlideShow().getPageSize();
	}
}
