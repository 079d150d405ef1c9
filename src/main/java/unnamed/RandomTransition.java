package unnamed;

/** The random transition of a slide (p:transition), with its options. */
public class RandomTransition {
}
