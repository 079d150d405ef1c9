package unnamed;

/** The zoom transition of a slide (p:transition), with its options. */
public class ZoomTransition {
	public Direction direction;
}
