package unnamed;

/**
 * Per-node state for one layout pass. Formatters read and write its public fields directly.
 */
public class FormatContext {
    public FormatDocument document;

    //the sched node that this formatter will format
    public NodeCursor formatNode;

    // layout node for this context
    public ModelNode layoutNode;

    // the child context used while laying out children
    public FormatContext parentContext;
    // the rectangle layout for this node, this is known before the format happen
    public BoundsBox layoutRect;
    //the offset box for children
    public BoundsBox offsetRect;
    // mark if the node should be closed before being laid out again
    public boolean repeated;

    // bounds of the layout node, taken when layout starts
    public BoundsBox contentRect;

    public ColorTransform styleContext;

    public ColorValue textContext;

    //children are laid out only on the first pass
    public boolean firstPass = true;

    /**
     * Starts at OK. layoutChildren reads the child's state after each layout to choose the next
     * step.
     */
    public FormatStateType state = FormatStateType.FormatStateType_OK;

    /**
     * Both rects are allocated here, so copyLayoutRect and copyOffsetRect always have a target.
     */
    public FormatContext() {
        firstPass = true;                                                                     //default is first pass
        layoutRect = new BoundsBox();
        offsetRect = new BoundsBox();
        repeated = false;                                                                           //default not need this
        document = null;                                                                           //reserved
        contentRect = null;                                                                          //default no content Rect
        formatNode = null;                                                                          //default no format node
    }

    /**
     * A null layoutRect keeps the empty default box. Only a node backed by an office node gets a
     * cursor, so formatNode stays null otherwise.
     */
    public static FormatContext create(FormatDocument document,
                                       ModelNode node, BoundsBox layoutRect) {
        ProfileToken pt = Profiler.begin(ProfileKey.CREATE_FMT_CTX);                                    //prepare

        FormatContext context = new FormatContext();
        context.document = document;                                                                //reserved
        context.layoutNode = node;
        context.state = FormatStateType.FormatStateType_OK;

        context.copyLayoutRect(layoutRect);                                                         //initial layout


        //only a node backed by an office node gets a format cursor
        if (context.layoutNode != null && context.layoutNode.getOfficeNode() != null) {
            context.formatNode = new NodeCursor(context.layoutNode.getOfficeNode());
        }

        Profiler.end(pt);                                                                            //pop
        return context;
    }

    /**
     * A null argument leaves the current layout rect unchanged.
     */
    public final void copyLayoutRect(BoundsBox aRect) {
        //not allow copy from null rect
        if (aRect != null) {
            aRect.copyTo(layoutRect);
        }
    }

    public final void copyOffsetRect(BoundsBox aRect) {
        // Unlike copyLayoutRect, a null rect is rejected, though only when assertions are enabled.
        assert (aRect != null);
        aRect.copyTo(offsetRect);
    }
}
