package unnamed;

/**
 * Start node of the presentation element.
 */
public final class PresentationNode extends OfficeElement {

    /**
     * Start node for P2006_PRESENTATION, built by NodeFactory.createNode.
     */
    public PresentationNode(NodeCursor at) {
        super(at, ElementType.P2006_PRESENTATION);
    }

}
