package unnamed;

/** The warp transition of a slide (p:transition), with its options. */
public class WarpTransition {
	public Direction direction;
}
