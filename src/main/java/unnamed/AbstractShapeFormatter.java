/*
 * Formats presentation shape elements (sp, pic, cxnSp) by walking a forward-moving cursor,
 * context.formatNode, over their child elements and writing results onto the ShapeAdapter in
 * context.layoutNode. Each format or apply helper first checks the kind of the current node and
 * does nothing on a mismatch, so the helpers must be called in the order the elements appear in
 * the tree. Placeholder data registers shapes in the owning slide's layout map and links each
 * shape to a target shape looked up in the parent slide's map. Geometry, transform and extent fall
 * back to the layout source shape when the element is absent. Subclasses supply the non-visual,
 * placeholder and base formatting.
 */
package unnamed;

public abstract class AbstractShapeFormatter extends DefaultFormatter {

    /**
     * Custom or preset geometry elements are parsed, and any other current node leaves the shape
     * with its layout source's geometry, or with nothing if it has no source; the cursor is not
     * moved here.
     */
    protected static void applyGeometry(FormatContext context) {

        final TreeNode node = context.formatNode.getNode();
        final ShapeAdapter shape = (ShapeAdapter) context.layoutNode;

        if (node.getKind() == ElementType.A2006_CUSTGEOM || node.getKind() == ElementType.A2006_PRSTGEOM)
            shape.setGeometry(GeometryParser.parseGeometry(context));
        else {
            ShapeAdapter sourceShape = ((ShapeAdapter) context.layoutNode).getLayoutSource();
            if (sourceShape != null)
                shape.setGeometry(sourceShape.getGeometry());
        }
    }

    /**
     * Runs only on p:spPr, and the calls inside follow its child order: transform, geometry, line
     * fill, shape fill, effects, 3D scene, 3D shape, then the extension list, ending with one
     * advance back out.
     */
    private void formatSpProperties(final FormatContext context) {

        if (context.formatNode.getNode().getKind() == ElementType.P2006_SPPR) {
            context.formatNode.advance(); // go to DML Shape-properties:

            applyTransform(context);
            applyGeometry(context);
            applyLineFill(context);
            applyShapeFill(context);
            applyEffects(context);
            applyScene3d(context);
            applySp3d(context);
            finishA2006ExtLst(context);
            context.formatNode.advance();
        }
    }

    /**
     * Sets the shape's fill from FillParser on whatever node is current.
     */
    protected static void applyLineFill(final FormatContext context) {
        ((ShapeAdapter) context.layoutNode).setFill(FillParser.parseFill(context));
    }

    /**
     * Effect lists and effect DAGs are not formatted; skip followed by advance steps past either
     * one, and any other kind is left for the next helper.
     */
    protected static void applyEffects(final FormatContext context) {

        final TreeNode node = context.formatNode.getNode();
        switch (node.getKind()) {
            case A2006_EFFECTLST:
            case A2006_EFFECTDAG:
                context.formatNode.skip();
                context.formatNode.advance();
                break;
        }
    }

    protected static void applyScene3d(final FormatContext context) {

        if (context.formatNode.getNode().getKind() == ElementType.A2006_SCENE3D) {
            context.formatNode.skip();
            context.formatNode.advance();
        }
    }

    protected static void applySp3d(final FormatContext context) {

        if (context.formatNode.getNode().getKind() == ElementType.A2006_SP3D) {
            context.formatNode.skip();
            context.formatNode.advance();
        }
    }

    /**
     * The four style references are read in a fixed order with no kind checks, so p:style is
     * expected to hold line, fill, effect and font references in that sequence.
     */
    private void applyStyle(final FormatContext context) {

        if (context.formatNode.getNode().getKind() == ElementType.P2006_STYLE) {
            context.formatNode.advance(); // go to elements of p:style

            applyStyleLine(context);
            applyStyleFill(context);
            applyStyleEffect(context);
            // apply font reference, but we just skip it
            skipStyleFont(context);

            context.formatNode.advance();
        }
    }

    /**
     * The index is read from the reference node before advancing, because the advance moves the
     * cursor onto the child colour that parseColor then consumes.
     */
    protected static void applyStyleLine(final FormatContext context) {

        final int idx = (int) context.formatNode.getNode().getAttribute(PropertyKey.PR_A2006_LNREF_IDX).getValue();
        context.formatNode.advance();
        final ColorValue color = ColorTransformParser.parseColor(context);

        context.formatNode.advance();

        // get the line from the theme
        final LineFormat styleLine = context.document.resolveStyle(context).resolveLine(idx, color);

        final ShapeAdapter shape = (ShapeAdapter) context.layoutNode;
        final LineFormat line = shape.getLine();
        // An existing line keeps its own settings unless its width is exactly 1.0 and the layout
        // node is not exactly a LinkRun, in which case theme colour and width overwrite it; with
        // no line at all the theme line is used whole.
        if (line != null) {
            if ((line.getWidth() == 1.0f) && !(context.layoutNode.getClass().equals(LinkRun.class))) {
                line.setColor(styleLine.getColor());
                line.setWidth(styleLine.getWidth());
            }
        } else
            shape.setLine(styleLine);
    }

    /**
     * As with the line reference, the index is read first and the colour child parsed after one
     * advance.
     */
    protected static void applyStyleFill(final FormatContext context) {

        final int idx = (int) context.formatNode.getNode().getAttribute(PropertyKey.PR_A2006_FILLREFF_IDX).getValue();
        context.formatNode.advance();
        final ColorValue color = ColorTransformParser.parseColor(context);

        context.formatNode.advance();
        final DefaultColors fill = context.document.resolveStyle(context).resolveColor(idx, color);

        final ShapeAdapter shape = (ShapeAdapter) context.layoutNode;
        // A fill already set from spPr takes precedence, which depends on formatSpProperties
        // running before applyStyle.
        if (shape.getFill() == null)
            shape.setFill(fill);
    }

    protected static void applyStyleEffect(FormatContext context) {

        context.formatNode.skip();
        context.formatNode.advance();// a:effectRef
    }

    abstract protected void formatNvShapeProps(final FormatContext context);

    abstract protected void formatPlaceholderData(final FormatContext context);

    /**
     * elementType names the expected non-visual wrapper (sp, pic or cxnSp variant), and anything
     * else leaves the cursor untouched.
     */
    private void formatNonVisualProps(final FormatContext context, final ElementType elementType) {

        if (context.formatNode.getNode().getKind() == elementType) {

            context.formatNode.advance(); // descend to non-visual
            formatNvShapeProps(context);

            // After the subclass handles the first non-visual child, skip and advance pass over
            // the next sibling before placeholder data is formatted.
            context.formatNode.skip();
            context.formatNode.advance();

            formatPlaceholderData(context);

            // p:nvPr
            assert (context.formatNode.getNode().getKind() == ElementType.P2006_NVPR);
            context.formatNode.advance(); // go to p:ph

            if (context.formatNode.getNode().getKind() == ElementType.P2006_PH) {

                TreeNode node = context.formatNode.getNode();
                ShapeAdapter layoutShape = (ShapeAdapter) context.layoutNode;

                // The placeholder identity is built from the p:ph node and supplies the slide id,
                // style level and default id used as map keys below.
                layoutShape.setPlaceholder(new SlideIdentity(node));

                final ContentType contentType = node.getTree().getNode().getContentType();

                final Slide slide = (Slide) node.getTree().getParent().getPartHolder();

                // Registration depends on the part type of this tree: layout parts key the shape
                // by slide id, master parts key it by default id for DEFAULT_STYLE or by style
                // level otherwise, and other parts register nothing.
                switch (contentType) {
                    case SLIDE_LAYOUT: {
                        slide.getLayoutMap().put(layoutShape.getIdentity().getSlideId(), layoutShape);
                        break;
                    }
                    case SLIDE_MASTER: {
                        StyleLevelType level = layoutShape.getIdentity().getStyleLevel();
                        if (level == StyleLevelType.DEFAULT_STYLE)
                            //noinspection ConstantConditions
                            slide.getLayoutMap().put(layoutShape.getIdentity().getDefaultId(), layoutShape);
                        else
                            slide.getLayoutMap().put(level, layoutShape);
                        break;
                    }
                    default:
                        break;
                }
            /*
            * The mapping is being done for the current shape
            * */
                ShapeAdapter layoutTarget = null;

                final ContentType parentContentType = layoutShape.getNode().getTree().getNode().getContentType();
                final SlideIdentity layoutIdentity = layoutShape.getIdentity();
                final long layoutSlideId = layoutIdentity.getSlideId();

                // The lookup uses the same keys as the registration above, walking up the part
                // holders: a slide's parent is cast to MasterSlide and that one's parent to
                // LayoutSlide.
                switch (parentContentType) {
                    case SLIDE:

                        // we are in a slide and we have to map to layout
                        MasterSlide masterSlide = (MasterSlide)((Slide) layoutShape.getNode().getTree().getParent().getPartHolder()).getParentSlide();
                        LayoutSlide layoutSlide = (LayoutSlide) masterSlide.getParentSlide();

                        // A slide id equal to 4294967295 is matched by style level or default id
                        // in the LayoutSlide map; any other id is looked up directly in the
                        // MasterSlide map.
                        if (layoutSlideId == 4294967295L){

                            // try to match placeholder

                            StyleLevelType level = layoutIdentity.getStyleLevel();

                            if (level == StyleLevelType.DEFAULT_STYLE)
                                //noinspection ConstantConditions
                                layoutTarget = layoutSlide.getLayoutMap().get(layoutIdentity.getDefaultId());
                            else
                                layoutTarget = layoutSlide.getLayoutMap().get(level);

                        } else {

                            // try to match id

                            layoutTarget = masterSlide.getLayoutMap().get(layoutSlideId);
                        }

                        break;
                    // Layout shapes are always matched by style level or default id, never by
                    // slide id.
                    case SLIDE_LAYOUT:

                        // we are in a layout and we have to map with the master (with OR without id)

                        LayoutSlide masterLayoutSlide = (LayoutSlide)((MasterSlide) layoutShape.getNode().getTree().getParent().getPartHolder()).getParentSlide();

                        StyleLevelType level = layoutIdentity.getStyleLevel();

                        if (level == StyleLevelType.DEFAULT_STYLE)
                            //noinspection ConstantConditions
                            layoutTarget = masterLayoutSlide.getLayoutMap().get(layoutIdentity.getDefaultId());
                        else
                            layoutTarget = masterLayoutSlide.getLayoutMap().get(level);

                        break;
                    case SLIDE_MASTER:

                        break;
                    default:
                        break;
                }

                // Master shapes and any unmatched lookup leave the target null.
                layoutShape.setTarget(layoutTarget);

                context.formatNode.skip(); // skip p:ph
                context.formatNode.advance();
            }

            // skip audio and video
            if (context.formatNode.getNode().getKind() == ElementType.A2006_AUDIOCD ||
                context.formatNode.getNode().getKind() == ElementType.A2006_WAVAUDIOFILE ||
                context.formatNode.getNode().getKind() == ElementType.A2006_AUDIOFILE ||
                context.formatNode.getNode().getKind() == ElementType.A2006_VIDEOFILE ||
                context.formatNode.getNode().getKind() == ElementType.A2006_QUICKTIMEFILE) {
                context.formatNode.skip();
                context.formatNode.advance();
            }

            if (context.formatNode.getNode().getKind() == ElementType.P2006_CUSTDATALST) {
                context.formatNode.skip();
                context.formatNode.advance();
            }

            if (context.formatNode.getNode().getKind() == ElementType.P2006_EXTLST) {
                context.formatNode.skip();
                context.formatNode.advance();
            }
            // These two advances pair with the two descending advances made into the wrapper and
            // into p:nvPr.
            context.formatNode.advance();
            context.formatNode.advance();
        }
    }

    /**
     * Element order handled: non-visual properties, shape properties, style, optional text body,
     * extension list, then one advance out of p:sp.
     */
    protected final void formatSp(final FormatContext context) {

        if (context.formatNode.getNode().getKind() == ElementType.P2006_SP) {
            context.formatNode.advance();

            formatNonVisualProps(context, ElementType.P2006_NVSPPR);
            formatSpProperties(context);
            applyStyle(context);

            if (context.formatNode.getNode().getKind() == ElementType.P2006_TXBODY)
                formatTextBody(context);

            finishP2006ExtLst(context);
            context.formatNode.advance();
        }
    }

    /**
     * Pictures take blip fill between the non-visual properties and the shape properties and have
     * no text body.
     */
    protected final void formatPic(final FormatContext context) {

        if (context.formatNode.getNode().getKind() == ElementType.P2006_PIC) {
            context.formatNode.advance();

            formatNonVisualProps(context, ElementType.P2006_NVPICPR);
            formatBlipFill(context);
            formatSpProperties(context);
            applyStyle(context);

            finishP2006ExtLst(context);
            context.formatNode.advance();
        }
    }

    void formatBlipFill(final FormatContext context) {

    }

    protected final void formatCxnSp(final FormatContext context) {

        if (context.formatNode.getNode().getKind() == ElementType.P2006_CXNSP) {
            context.formatNode.advance();

            formatNonVisualProps(context, ElementType.P2006_NVCXNSPPR);
            formatSpProperties(context);
            applyStyle(context);

            finishP2006ExtLst(context);
            context.formatNode.advance();
        }
    }

    /**
     * Without an a:ext node the size is copied from the layout source while existing bounds keep
     * their position; with no bounds yet, placeholder coordinates are paired with the source size.
     */
    protected void applyExtent(final FormatContext context) {

        if (context.formatNode.getNode().getKind() != ElementType.A2006_EXT){

            ShapeAdapter layoutSource = ((ShapeAdapter) context.layoutNode).getLayoutSource();

            if (layoutSource != null){
                BoundsBox bbox = new BoundsBox();
                if (context.layoutNode.getBounds(bbox) != null){
                    BoundsBox sourceBox = layoutSource.getBounds(new BoundsBox());
                    context.layoutNode.getBounds(bbox).setSize(
                            sourceBox.getWidth(),
                            sourceBox.getHeight());
                    context.layoutNode.setBounds(bbox);
                } else
                    context.layoutNode.setBounds(new BoundsBox(-2.1474836E09F, -2.1474836E09F, layoutSource.getBounds(bbox).getWidth(), layoutSource.getBounds(bbox).getHeight()));
            }
        }
        else{

            final TreeNode node = context.formatNode.getNode();

            int cx = (int) node.getAttribute(PropertyKey.PR_A2006_EXT_CX).getValue();
            int cy = (int) node.getAttribute(PropertyKey.PR_A2006_EXT_CY).getValue();

            // Scaling applies only when the parent or grandparent is exactly a TransformFormat,
            // since subclasses fail the equals check. The compound assignment narrows the product
            // back to int, e.g. cx 1000 with scale 0.5 becomes 500.
            if (context.layoutNode.getParent().getClass().equals(TransformFormat.class)){
                TransformFormat transform = (TransformFormat) context.layoutNode.getParent();
                cx *= transform.getScaleX();
                cy *= transform.getScaleY();
            } else if (context.layoutNode.getParent().getParent() != null){
                if (context.layoutNode.getParent().getParent().getClass().equals(TransformFormat.class)) {
                    TransformFormat transform = (TransformFormat) context.layoutNode.getParent().getParent();
                    cx *= transform.getScaleX();
                    cy *= transform.getScaleY();
                }
            }

            BoundsBox bbox = new BoundsBox();
            if (context.layoutNode.getBounds(bbox) != null){
                context.layoutNode.getBounds(bbox).setSize(cx, cy);
                context.layoutNode.setBounds(bbox);
            } else
                context.layoutNode.setBounds(new BoundsBox(-2.1474836E09F, -2.1474836E09F, cx, cy));

            // The two advances leave a:ext and then move past it.
            context.formatNode.advance();

            context.formatNode.advance();
        }
    }

    /**
     * Sets the shape's line from LineParser on whatever node is current.
     */
    protected void applyShapeFill(final FormatContext context) {
        ((ShapeAdapter) context.layoutNode).setLine(LineParser.parseLine(context));
    }

    /**
     * The font reference is stepped over without being applied.
     */
    protected void skipStyleFont(final FormatContext context) {

        context.formatNode.skip(); // skip a:fontRef
        context.formatNode.advance();
    }


    abstract protected void formatBase(FormatContext context);

    /** Formats the shape's text body (p:txBody) through the registry's text body formatter. */
    protected void formatTextBody(final FormatContext context) {
        formatChildNodes(context);
    }

    /**
     * Without a:xfrm the full bounds are copied from the layout source, if there is one, and the
     * cursor does not move.
     */
    protected void applyTransform(final FormatContext context) {

        if (context.formatNode.getNode().getKind() != ElementType.A2006_XFRM) {

            ShapeAdapter layoutSource = ((ShapeAdapter) context.layoutNode).getLayoutSource();

            if (layoutSource != null) {

                BoundsBox bbox = new BoundsBox();
                context.layoutNode.setBounds(new BoundsBox(layoutSource.getBounds(bbox).getX(), layoutSource.getBounds(bbox).getY(), layoutSource.getBounds(bbox).getWidth(), layoutSource.getBounds(bbox).getHeight()));
            }
        } else {

            final TreeNode node = context.formatNode.getNode();
            final ShapeAdapter shape = (ShapeAdapter) context.layoutNode;

            final Attribute rot = node.getAttribute(PropertyKey.PR_A2006_XFRM_ROT);
            Attribute flipH = node.getAttribute(PropertyKey.PR_A2006_XFRM_FLIPH);
            Attribute flipV = node.getAttribute(PropertyKey.PR_A2006_XFRM_FLIPV);

            // A missing rotation or flip attribute is stored as Integer.MIN_VALUE, so callers can
            // tell "absent" from an explicit 0.
            shape.setRotation(rot.empty() ? Integer.MIN_VALUE : (Integer) rot.getValue());
            shape.setFlipH(flipH.empty() ? Integer.MIN_VALUE : (Integer) flipH.getValue());
            shape.setFlipV(flipV.empty() ? Integer.MIN_VALUE : (Integer) flipV.getValue());

            context.formatNode.advance();

            // A transform without an offset keeps the layout source position, and the size is set
            // later by applyExtent.
            if (context.formatNode.getNode().getKind() != ElementType.A2006_OFF) {
                ShapeAdapter layoutSource = ((ShapeAdapter) context.layoutNode).getLayoutSource();
                if (layoutSource != null) {

                    BoundsBox bbox = new BoundsBox();
                    context.layoutNode.setBounds(new BoundsBox(layoutSource.getBounds(bbox).getX(),
                            layoutSource.getBounds(bbox).getY(),
                            -2.1474836E09F, -2.1474836E09F));
                }
            } else {

                final TreeNode offNode = context.formatNode.getNode();

                int x = (int) offNode.getAttribute(PropertyKey.PR_A2006_OFF_X).getValue();
                int y = (int) offNode.getAttribute(PropertyKey.PR_A2006_OFF_Y).getValue();

                if (context.layoutNode.getParent().getClass().equals(TransformFormat.class)) {
                    TransformFormat transform = (TransformFormat) context.layoutNode.getParent();
                    // The offset is moved into the parent group's frame by subtracting its origin
                    // and applying its scale, e.g. x 2000, origin 1000, scale 0.5 gives 500.
                    x = (int) ((x - transform.getOriginX()) * transform.getScaleX());
                    y = (int) ((y - transform.getOriginY()) * transform.getScaleY());
                } else if (context.layoutNode.getParent().getParent() != null) {
                    if (context.layoutNode.getParent().getParent().getClass().equals(TransformFormat.class)) {
                        TransformFormat transform = (TransformFormat) context.layoutNode.getParent().getParent();
                        x = (int) ((x - transform.getOriginX()) * transform.getScaleX());
                        y = (int) ((y - transform.getOriginY()) * transform.getScaleY());
                    }
                }
                context.layoutNode.setBounds(new BoundsBox(x, y, -2.1474836E09F, -2.1474836E09F));
                context.formatNode.advance();
                context.formatNode.advance();
            }
            // applyExtent is called with the cursor on the element after a:off, and it finishes by
            // leaving a:ext; the final advance then leaves a:xfrm itself.
            applyExtent(context);
            context.formatNode.advance();
        }
    }

    @Override
    public void closeNode(FormatContext context) {

        // Subclass formatting runs first, so the shape is complete before it is placed in the
        // slide's layout map.
        formatBase(context);

        // Only shapes whose direct parent is a Slide are registered, in the map of the slide
        // owning this shape's tree, after formatBase has run.
        if (context.layoutNode.getParent() instanceof Slide)
            ((Slide) context.layoutNode.getNode().getTree().getParent().getPartHolder()).getLayoutMap().put((ShapeAdapter) context.layoutNode);
    }
}
