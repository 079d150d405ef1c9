package unnamed;

/** The checker transition of a slide (p:transition), with its options. */
public class CheckerTransition {
	public Orientation orientation;
}
