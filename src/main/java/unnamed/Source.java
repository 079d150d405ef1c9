package unnamed;

import org.apache.poi.sl.usermodel.SlideShow;

/** What slides are drawn from: the open document. */
public final class Source {
	private final SlideShow<?, ?> show;

	private Source(SlideShow<?, ?> show) {
		this.show = show;
	}

	public static Source current() {
		return new Source(SlideManager.getSlideShow());
	}

	public SlideShow<?, ?> getSlideShow() {
		return show;
	}
}
