package unnamed;

/** The dissolve transition of a slide (p:transition), with its options. */
public class DissolveTransition {
}
