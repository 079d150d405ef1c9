package unnamed;

/** The randombar transition of a slide (p:transition), with its options. */
public class RandomBarTransition {
	public Orientation orientation;
}
