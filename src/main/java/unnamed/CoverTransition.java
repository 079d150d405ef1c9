package unnamed;

/** The cover transition of a slide (p:transition), with its options. */
public class CoverTransition {
	public EdgePosition edge;
}
