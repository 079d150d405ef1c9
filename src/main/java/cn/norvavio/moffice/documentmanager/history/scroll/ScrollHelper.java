package cn.norvavio.moffice.documentmanager.history.scroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** Scrolls a scroll view to one of its items. */
public class ScrollHelper {
	private final ScrollView scrollView;

	public ScrollHelper(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/** Brings the child with id childId of group to the top of the scroll view. */
	public void scrollToChild(ViewGroup group, int childId) {
		final View child = group.findViewById(childId);
		if (child == null) {
			return;
		}
		// after the layout pass, so that a menu just shown has its items placed
		scrollView.post(new Runnable() {
			public void run() {
				int top = 0;
				for (View v = child; v != null && v != scrollView; v = (View) v.getParent()) {
					top += v.getTop();
					if (!(v.getParent() instanceof View)) {
						break;
					}
				}
				scrollView.smoothScrollTo(0, top);
			}
		});
	}
}
