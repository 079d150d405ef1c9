package unnamed;

import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;

/** Tells whether a slide has a transition to be played when it is reached. */
public final class TransitionUtil {
	private TransitionUtil() {
	}

	public static boolean hasTransition(int index, int previous) {
		SlideShow<?, ?> show = SlideManager.getSlideShow();
		if (!(show instanceof XMLSlideShow) || index == previous || index < 0
				|| index >= show.getSlides().size()) {
			return false;
		}
		XSLFSlide slide = ((XMLSlideShow) show).getSlides().get(index);
		return slide.getXmlObject().isSetTransition();
	}
}
