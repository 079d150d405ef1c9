package unnamed;

/** The pull transition of a slide (p:transition), with its options. */
public class PullTransition {
	public EdgePosition edge;
}
