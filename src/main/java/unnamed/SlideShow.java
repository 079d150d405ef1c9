package unnamed;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.xmlbeans.XmlCursor;

/** The slide show moving to a slide: the transition that slide is entered with. */
public final class SlideShow {
	private final TransitionSettings effect;

	public SlideShow(TransitionSettings effect) {
		this.effect = effect;
	}

	public TransitionSettings getTransitionEffect() {
		return effect;
	}

	/**
	 * The transition of slide index as its p:transition says: p:zoom (in or out) is a clip,
	 * p:wipe (with its side) and any other kind a wipe; null when the slide has none.
	 */
	public static SlideShow forSlide(int index) {
		if (!(SlideManager.getSlideShow() instanceof XMLSlideShow)) {
			return null;
		}
		XSLFSlide slide = ((XMLSlideShow) SlideManager.getSlideShow()).getSlides().get(index);
		XmlCursor c = TransitionUtil.getTransition(slide);
		if (c == null) {
			return null;
		}
		try {
			String kind = c.toFirstChild() ? c.getName().getLocalPart() : "";
			String dir = c.getAttributeText(new javax.xml.namespace.QName("dir"));
			if (kind.equals("zoom")) {
				ClipEffect e = new ClipEffect();
				e.direction = "in".equals(dir) ? ClipDirection.IN : ClipDirection.OUT;
				return new SlideShow(e);
			}
			WipeEffect e = new WipeEffect();
			e.direction = dir == null ? null : WipeDirection.valueOf(dir.toUpperCase().substring(0, 1));
			return new SlideShow(e);
		} finally {
			c.dispose();
		}
	}
}
