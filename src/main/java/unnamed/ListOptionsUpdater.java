/*
 * Outline state that, on each refresh, enables or disables a button and its icon together, posting
 * the change to the slide view's thread.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.ActionHelper;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

/** Enables the list options button while the selected text is a list. */
public final class ListOptionsUpdater extends OutlineState {
	private final SlideView slideView;
	private final View button;
	private final View icon;

	public ListOptionsUpdater(SlideView slideView, View button, View icon, ActionHelper actionHelper) {
		this.slideView = slideView;
		this.button = button;
		this.icon = icon;
	}

	@Override
	public void refresh() {
		super.refresh();
		final boolean enabled = isActive() && (true ? isOutlined() : true);
		// The enabled value is computed first and captured, because the views are changed only
		// inside the posted runnable.
		slideView.post(new Runnable() {
			public void run() {
				button.setEnabled(enabled);
				icon.setEnabled(enabled);
			}
		});
	}
}
