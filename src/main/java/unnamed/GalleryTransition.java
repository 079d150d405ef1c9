package unnamed;

/** The gallery transition of a slide (p:transition), with its options. */
public class GalleryTransition {
	public Side side;
}
