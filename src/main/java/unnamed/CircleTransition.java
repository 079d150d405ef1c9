package unnamed;

/** The circle transition of a slide (p:transition), with its options. */
public class CircleTransition {
}
