package unnamed;

/** The flip transition of a slide (p:transition), with its options. */
public class FlipTransition {
	public Side side;
}
