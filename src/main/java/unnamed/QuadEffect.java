package unnamed;

/** A colour effect laid on a quad during a transition. */
public class QuadEffect {
}
