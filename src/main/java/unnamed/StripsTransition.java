package unnamed;

/** The strips transition of a slide (p:transition), with its options. */
public class StripsTransition {
	public CornerPosition corner;
}
