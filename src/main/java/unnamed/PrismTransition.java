package unnamed;

/** The prism transition of a slide (p:transition), with its options. */
public class PrismTransition {
	public Side side;
	public boolean inverted;
	public boolean content;
}
