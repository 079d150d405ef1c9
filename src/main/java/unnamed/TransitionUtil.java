package unnamed;

import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.xmlbeans.XmlCursor;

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
		XmlCursor c = getTransition(((XMLSlideShow) show).getSlides().get(index));
		if (c == null) {
			return false;
		}
		c.dispose();
		return true;
	}

	/** A cursor on the slide's p:transition, or on the one in its mc:AlternateContent's choice (as PowerPoint 2010 on writes it); null when none. */
	public static XmlCursor getTransition(XSLFSlide slide) {
		XmlCursor c = slide.getXmlObject().newCursor();
		c.selectPath("declare namespace p='http://schemas.openxmlformats.org/presentationml/2006/main' declare namespace "
				+ "mc='http://schemas.openxmlformats.org/markup-compatibility/2006' ./p:transition | ./mc:AlternateContent/mc:Choice/p:transition");
		if (c.toNextSelection()) {
			return c;
		}
		c.dispose();
		return null;
	}
}
