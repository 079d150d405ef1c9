/*
 * Turns an element type into a node and places it at a cursor. obtainNode goes through the shared
 * NodePool, which reuses a free node when it has one. On a miss, the pool calls back into
 * createNode, which picks the node class. Start kinds with their own behaviour get dedicated
 * subclasses, and every other start kind becomes a plain OfficeElement. End kinds become EndNode
 * bound to the given parent, and atom kinds become a CharDataElement or a plain TreeNode.
 */
package unnamed;

public final class NodeFactory {
    
    /**
     * Must be set through setPool before the first obtainNode call; every node request goes
     * through it.
     */
    private static NodePool pool;

    private NodeFactory() { /* do nothing */ }

    public static TreeNode obtainNode(NodeCursor position, ElementType kind, OfficeElement parent) {
        return pool.acquire(position, kind, parent);
    }

    public static void setPool(NodePool pool_) {
        pool = pool_;
    }

    /**
     * Each constructor called here links the new node into the cursor's tree, so the result is
     * already in place when it is returned.
     */
    protected static TreeNode createNode(NodeCursor position, ElementType kind, OfficeElement parent) {
        TreeNode result = null;
        // Chooses first by the node's role (start, end or atom) and only then, for start and atom
        // nodes, by the exact element type.
        switch (kind.getKind()) {
            case START:
                switch (kind) {
                    case P2006_SLD:
                        result = new SlideElement(position);
                        break;
                    case P2006_SP:
                        result = new ShapeElement(position);
                        break;
                    case P2006_PIC:
                        result = new PictureElement(position);
                        break;
                    case A2006_P:
                        result = new ParagraphElement(position);
                        break;
                    case P2006_CXNSP:
                        result = new ConnShapeElement(position);
                        break;
                    case P2006_GRAPHICFRAME:
                        result = new GraphicFrameElement(position);
                        break;
                    case A2006_TBL:
                        result = new TableElement(position);
                        break;
                    case A2006_TR:
                        result = new TableRowElement(position);
                        break;
                    case A2006_TC:
                        result = new TableCellElement(position);
                        break;
                    // animation
                    case P2006_CTN:
                        result = new CommonTimeNode(position);
                        break;
                    case P2006_ANIM:
                        result = new AnimateNode(position);
                        break;
                    case P2006_CBHVR:
                        result = new CommonBehaviorNode(position);
                        break;
                    case P2006_TGTEL:
                        result = new TargetElementNode(position);
                        break;
                    case P2006_CHILDTNLST:
                        result = new ChildTimeList(position);
                        break;
                    case P2006_TNLST:
                        result = new TimeNodeList(position);
                        break;
                    case P2006_SEQ:
                        result = new SequentialNode(position);
                        break;
                    case P2006_PAR:
                        result = new ParallelNode(position);
                        break;
                    case P2006_SET:
                        result = new SetNode(position);
                        break;
                    case P2006_PRESENTATION:
                        result = new PresentationNode(position);
                        break;
                    case P2006_SLDMASTER:
                        result = new SlideMasterElement(position);
                        break;
                    case P2006_SLDLAYOUT:
                        result = new SlideLayoutElement(position);
                        break;
                    case A2006_TBLSTYLE:
                        result = (new TableStyleElement(position));
                        break;
                    case A2006_THEME:
                        // The theme kind gets the same plain OfficeElement as the default case
                        // below.
                        result = (new OfficeElement(position, kind));
                        break;
                    case DSP2008_DRAWING:
                        result = new DrawingElement(position);
                        break;
                    case DSP2008_SP:
                        result = new DrawingShapeElement(position);
                        break;
                    case DSP2008_TXBODY:
                        result = new DrawingTextBodyElement(position);
                        break;
                    case DGM2006_DATAMODEL:
                        result = new DataModelElement(position);
                        break;
                    case DGM2006_RELIDS:
                        result = new RelIdsElement(position);
                        break;
                    // Any start kind without a listed subclass becomes a generic OfficeElement
                    // that carries its kind.
                    default:
                        result = (new OfficeElement(position, kind));
                }
                break;
            case END:
                // Only end nodes use the parent argument here; it is the start node this end
                // closes.
                result = new EndNode(position, parent);
                break;
            case ATOM:
                switch (kind) {
                    case UNKNOWN:
                        // The UNKNOWN atom kind becomes a CharDataElement; every other atom kind
                        // becomes a plain TreeNode.
                        result = new CharDataElement(position);
                        break;
                    default:
                        result = (new TreeNode(position, kind));
                }
                break;
            default:
                // Any other role gives null.
                result = (null);
        }
        return result;
    }
    
}
