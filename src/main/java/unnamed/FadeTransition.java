package unnamed;

/** The fade transition of a slide (p:transition), with its options. */
public class FadeTransition {
	public boolean thruBlack;
}
