package unnamed;

/** The comb transition of a slide (p:transition), with its options. */
public class CombTransition {
	public Orientation orientation;
}
