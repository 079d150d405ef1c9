package unnamed;

/** The wipe transition of a slide (p:transition), with its options. */
public class WipeSlideTransition {
	public Side side;
}
