package unnamed;

/** The split transition of a slide (p:transition), with its options. */
public class SplitTransition {
	public Orientation orient;
	public Direction direction;
}
