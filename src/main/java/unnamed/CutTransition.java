package unnamed;

/** The cut transition of a slide (p:transition), with its options. */
public class CutTransition {
	public boolean thruBlack;
}
