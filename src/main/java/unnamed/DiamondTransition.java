package unnamed;

/** The diamond transition of a slide (p:transition), with its options. */
public class DiamondTransition {
}
