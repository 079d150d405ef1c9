/*
 * Formats a single presentation slide: it builds the Slide layout object, links it to its layout
 * part, and reads id, default style, colour map and show-master-shapes flag from the slide node.
 * It then steps through the slide's children in element order, skipping the colour map override.
 * The background falls back through the parent slides when the slide has no fill of its own, and
 * the layout rectangle is rebuilt from the slide's position and size.
 */
package unnamed;

import cn.norvavio.base.log.Log;

public final class SlideFormatter extends BaseSlideFormatter {

    @Override
    public final void onFormat(final FormatContext context) {

        // Formatting does no work here, and the state is simply marked OK.
        context.state = FormatStateType.FormatStateType_OK;
    }

    @Override
    public final ModelNode createLayoutObject() {
        return new Slide();
    }

    @Override
    protected final void parseLayoutProperties(final FormatContext context) {

        // parse show master shapes flag
        Attribute attr = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_SLD_SHOWMASTERSP);
        // An absent attribute leaves the Slide's flag at its existing value.
        if (!attr.empty())
            ((Slide) context.layoutNode).setShowMasterShapes((boolean)attr.getValue());
    }

    @Override
    protected final void parseBackground(final FormatContext context) {

        Slide layoutSlide = (Slide) context.layoutNode;
        DefaultColors fill = layoutSlide.getFill();
        // Fallback chain: the slide's own fill, then its MasterSlide parent's fill, then that
        // parent's LayoutSlide parent's fill; the result, which may still be null, becomes the
        // default fill while the slide's own fill is left unset.
        if (fill == null) { // try to get the master slide fill if no one is set yet:

            MasterSlide parent = (MasterSlide) layoutSlide.getParentSlide();

            DefaultColors masterFill = parent.getFill();
            if (masterFill == null) { // try to get fill from layout if we have not yet a fill:

                LayoutSlide grandParent = (LayoutSlide) parent.getParentSlide();
                if (grandParent != null)
                    masterFill = grandParent.getFill();
            }
            fill = masterFill;
            layoutSlide.setDefaultFill(fill);
        }
    }

    @Override
    public final void closeNode(final FormatContext context) {

        Slide layoutSlide = (Slide) context.layoutNode;

        // reference to layout
        String slideLayoutTarget = ((SlideElement) layoutSlide.getNode().getTree().getParent()).getSlideLayoutTarget();
        // The layout part is resolved from the target string stored on the slide element that owns
        // this tree.
        layoutSlide.setLayout(context.document.getLayoutPart(slideLayoutTarget));

        layoutSlide.setId(context.formatNode.getNode().getTree().getNode().getId());
        layoutSlide.setDefaultStyle(context.document.getPresentation().getDefaultStyle());

        // Colour map and layout properties are read from attributes of the slide node, so they
        // must run before the advance moves the cursor onto its children.
        parseColorMap(context);
        parseLayoutProperties(context);

        context.formatNode.advance();
        // Children are consumed in element order: common slide data, optional colour map override,
        // timing, transition, alternate content, extension list, then one advance out.
        parseCommonSlide(context);
        if (context.formatNode.getNode().getKind() == ElementType.P2006_CLRMAPOVR) {

            // we just skip over it
            context.formatNode.skip();
            context.formatNode.advance();
        }
        parseTiming(context);
        parseTransition(context);
        parseAlternateContent(context);
        finishP2006ExtLst(context);

        context.formatNode.advance();
    }

    @Override
    public final void applyLayoutRect(FormatContext context) {

        super.applyLayoutRect(context);

        Slide layoutFrame = (Slide) context.layoutNode;
        // The bounds are rebuilt from the slide's own position and size, which replaces whatever
        // the base call set, and are copied into the context for later formatting.
        BoundsBox bbox = new BoundsBox(layoutFrame.getX(), layoutFrame.getY(), layoutFrame.getSize().getWidth(), layoutFrame.getSize().getHeight());
                             layoutFrame.setBounds(bbox);
        context.copyLayoutRect(bbox);
        if (debugEnabled)
            Log.d("Formatter", String.format("SlideframeFormatter(%f %f %f %f)", bbox.getX(), bbox.getY(), bbox.getWidth(), bbox.getHeight()));
    }
}
