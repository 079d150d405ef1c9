package unnamed;

/** The plus transition of a slide (p:transition), with its options. */
public class PlusTransition {
}
