package unnamed;

/**
 * VML Shape context object.
 */
public final class VmlShapeContext {

    /**
     * Constructor.
     * @param shadow - The shadow format
     * @param context - The shape context.
     */
    public VmlShapeContext(final ShadowFormat shadow, final ShapeContext context) {
        DebugAssert.assertNotNull("shadow should not be null!", shadow);
        DebugAssert.assertNotNull("context should not be null!", context);
        this.shadow = shadow;
        mContext = context;
        // The writer is read from the context once, here, so this object keeps that writer even if
        // the context later returns a different one.
        mWriter = mContext.getWriter();
    }

    /**
     * ShapeContext.
     */
    private ShapeContext mContext;

    /**
     * ShadowFormat object which is related with current shape.
     */
    public ShadowFormat shadow;

    /**
     * XmlWriter.
     */
    public XmlWriter mWriter;
}
