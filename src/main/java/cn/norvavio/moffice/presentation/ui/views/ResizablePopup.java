package cn.norvavio.moffice.presentation.ui.views;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup that SlideSizeAnimation grows or shrinks: it keeps the base size it was made with and the
 * reference width it shrinks to, and each step sets a new size and places it again.
 */
public class ResizablePopup extends PopupWindow {
	private final int baseWidth;
	private final int baseHeight;
	private final int referenceWidth;

	public ResizablePopup(View content, int baseWidth, int baseHeight, int referenceWidth) {
		super(content, baseWidth, baseHeight);
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
		this.referenceWidth = referenceWidth;
	}

	public int getBaseWidth() {
		return baseWidth;
	}

	public int getBaseHeight() {
		return baseHeight;
	}

	/** The width the popup shrinks back to. */
	public int getReferenceWidth() {
		return referenceWidth;
	}

	public void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	/** Places the shown popup at offset (x, y) with its current size. */
	@Override
	public void update(int x, int y) {
		if (isShowing()) {
			update(x, y, getWidth(), getHeight());
		}
	}
}
