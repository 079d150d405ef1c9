package unnamed;

/** The wheel transition of a slide (p:transition), with its options. */
public class WheelTransition {
	public Integer spokes;
}
