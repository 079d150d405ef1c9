package cn.norvavio.moffice.presentation.ui.note;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

/** An image button that can be given a size and a position inside its parent. */
public class ImageTextButton extends ImageButton {
	public ImageTextButton(Context context) {
		super(context);
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWh(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			setLayoutParams(new ViewGroup.LayoutParams(width, height));
		} else {
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	/** Moves the button to x, y of its parent. */
	public void setTemp(int x, int y) {
		setTranslationX(x - getLeft());
		setTranslationY(y - getTop());
	}
}
