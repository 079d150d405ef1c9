package unnamed;

/** Layout model of a slide layout: the slide-like part the slides are built on. */
public class MasterSlide extends Slide {
}
