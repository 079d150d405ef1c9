package unnamed;

import android.view.View;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;

/** The presentation's current mode as the slide lists ask for it: the mode, where the content starts, moving a slide. */
public final class PresentationViewMode {
	private final Presentation presentation;

	public PresentationViewMode(Presentation presentation) {
		this.presentation = presentation;
	}

	public ViewMode getMode() {
		return ViewMode.getCurrent();
	}

	/** How far below the status bar the slide area starts: the height of the title bar while it is shown. */
	public int getTopOffset() {
		View bar = presentation.findViewById(R.id.ppt_title_bar);
		return bar != null && bar.getVisibility() == View.VISIBLE ? bar.getHeight() : 0;
	}

	/**
	 * Moves the slide at from to stand before the slide now at before (the slide count puts it
	 * last), then brings the lists and the slide on screen up to date.
	 */
	public void moveSlide(int from, int before) {
		int to = before > from ? before - 1 : before;
		to = Math.max(0, Math.min(to, SlideManager.getSlideCount() - 1));
		if (presentation.isReadOnly() || to == from) {
			return;
		}
		SlideManager.moveSlide(from, to);
		presentation.getWorkspace().slidesChanged(to);
	}
}
