package unnamed;

/** The animation timing of a slide. */
public class SlideTimingTree extends TimingTree {
}
