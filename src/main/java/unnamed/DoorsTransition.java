package unnamed;

/** The doors transition of a slide (p:transition), with its options. */
public class DoorsTransition {
	public Orientation orient;
}
