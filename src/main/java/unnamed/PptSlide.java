package unnamed;

import org.apache.poi.hslf.record.SSSlideInfoAtom;
import org.apache.poi.hslf.usermodel.HSLFSlide;

/**
 * A slide of a binary .ppt (POI's Slide record and its sheet), as SlideWriter and
 * SlideLayoutWriter read it: its layout reference, shapes, transition, timing and child records.
 */
public final class PptSlide extends TimingNode {
    private final HSLFSlide slide;

    public PptSlide(HSLFSlide slide) {
        super(bytesOf(slide.getSlideRecord()), 0);
        this.slide = slide;
    }

    public LayoutRef getLayoutRef() {
        return slide.getSlideRecord().getSlideAtom() == null ? null : new LayoutRef(slide.getSlideRecord().getSlideAtom());
    }

    public ShapeTree getShapeTree() {
        return new ShapeTree(slide);
    }

    /** The slide-show atom (transition effect, speed, advance), or null. */
    public SSSlideInfoAtom getTransition() {
        return (SSSlideInfoAtom) slide.getSlideRecord().findFirstOfType(1017);
    }

    public TimingContainer getTiming() {
        return TimingContainer.of(slide.getSlideRecord());
    }
}
