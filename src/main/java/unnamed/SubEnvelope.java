package unnamed;

/** A node of the layout tree that a line of LayoutState starts or ends in. */
public class SubEnvelope {
}
