package unnamed;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

/** Redraws the slide view (its selection frame) after every command. */
public final class SlideViewBinding extends ToolState {
	private final SlideView slideView;

	public SlideViewBinding(SlideView slideView) {
		this.slideView = slideView;
	}

	@Override
	public void refresh() {
		super.refresh();
		slideView.postInvalidate();
	}
}
