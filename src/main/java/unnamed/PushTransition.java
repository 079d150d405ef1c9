package unnamed;

/** The push transition of a slide (p:transition), with its options. */
public class PushTransition {
	public Side side;
}
