package unnamed;

/** The wedge transition of a slide (p:transition), with its options. */
public class WedgeTransition {
}
