package unnamed;

/** The switching transition of a slide (p:transition), with its options. */
public class SwitchingTransition {
	public Side side;
}
