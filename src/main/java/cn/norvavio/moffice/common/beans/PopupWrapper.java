package cn.norvavio.moffice.common.beans;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Shows a content view in a popup next to an anchor view. */
public class PopupWrapper {
	private final View anchor;
	private final PopupWindow window;

	public PopupWrapper(View anchor, View content) {
		this.anchor = anchor;
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
	}

	public void showWithAnimation(boolean above) {
		window.setAnimationStyle(android.R.style.Animation_Dialog);
		show(above);
	}

	public void showWithoutAnimation(boolean above) {
		window.setAnimationStyle(0);
		show(above);
	}

	private void show(boolean above) {
		if (above) {
			window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			window.showAsDropDown(anchor, 0, -anchor.getHeight() - window.getContentView().getMeasuredHeight());
		} else {
			window.showAsDropDown(anchor);
		}
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}
}
