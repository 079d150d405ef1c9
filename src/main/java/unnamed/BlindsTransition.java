package unnamed;

/** The blinds transition of a slide (p:transition), with its options. */
public class BlindsTransition {
	public Orientation orientation;
}
