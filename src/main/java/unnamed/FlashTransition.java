package unnamed;

/** The flash transition of a slide (p:transition), with its options. */
public class FlashTransition {
}
