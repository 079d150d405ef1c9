package unnamed;

import android.view.View;
import android.widget.ImageView;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

/** Enables a toolbar button and its icon while a shape is selected for editing. */
public final class ImageStateBinding extends ImageToggleState {
	private final SlideView slideView;
	private final View button;
	private final ImageView icon;

	public ImageStateBinding(SlideView slideView, View button, ImageView icon) {
		this.slideView = slideView;
		this.button = button;
		this.icon = icon;
	}

	@Override
	public void onEnabledChanged(final boolean enabled) {
		super.onEnabledChanged(enabled);
		slideView.post(new Runnable() {
			public void run() {
				button.setEnabled(enabled);
				icon.setEnabled(enabled);
			}
		});
	}
}
