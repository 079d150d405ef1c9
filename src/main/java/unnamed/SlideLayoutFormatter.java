/*
 * Formats a slide layout part into a MasterSlide. closeNode links it to its master sheet, copies
 * its id and the presentation's default style, then runs the inherited parse steps in document
 * order. Timing is passed over, and a missing background is taken from the linked sheet.
 */
package unnamed;

public final class SlideLayoutFormatter extends BaseSlideFormatter {
    @Override
    public final ModelNode createLayoutObject() {
        return new MasterSlide();
    }

    /**
     * Only a present showMasterSp attribute changes the slide; when it is absent, the slide keeps
     * its own default.
     */
    @Override
    protected final void parseLayoutProperties(FormatContext context) {
        Attribute show = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_SLDLAYOUT_SHOWMASTERSP);
        if (!show.empty()) {
            Slide slide = (Slide) context.layoutNode;
            slide.setShowMasterShapes(((Boolean) show.getValue()).booleanValue());
        }
    }

    /**
     * Falls back to the background of the sheet linked by setLayout in closeNode, so that link
     * must already exist.
     */
    @Override
    protected final void parseBackground(FormatContext context) {
        MasterSlide slide = (MasterSlide) context.layoutNode;
        if (slide.getBackground() == null) {
            LayoutSlide layoutSlide = (LayoutSlide) slide.getLayout();
            slide.setBackground(layoutSlide.getBackground());
        }
    }

    /**
     * Timing on this part is passed over whole and never built into a timing tree, even when
     * reached through parseAlternateContent.
     */
    @Override
    protected final void parseTiming(FormatContext context) {
        if (context.formatNode.getNode().getKind() == ElementType.P2006_TIMING) {
            context.formatNode.moveToNextSibling();
            context.formatNode.moveNext();
        }
    }

    @Override
    public final void closeNode(FormatContext context) {
        MasterSlide slide = (MasterSlide) context.layoutNode;
        SlideLayoutElement element = (SlideLayoutElement) slide.getNode().getTree().getElement();
        String target = element.getSlideMasterTarget();
        // setLayout must run before parseCommonSlide, whose final parseBackground call reads
        // getLayout.
        slide.setLayout(context.document.getSheet(target));
        slide.setId(context.formatNode.getNode().getTree().getRelationship().getId());
        slide.setDefaultStyle(context.document.getPresentation().getDefaultStyle());
        parseColorMap(context);
        parseLayoutProperties(context);
        context.formatNode.moveNext();
        parseCommonSlide(context);
        // A color-map override is passed over here because parseColorMap already read it ahead of
        // the cursor.
        if (context.formatNode.getNode().getKind() == ElementType.P2006_CLRMAPOVR) {
            context.formatNode.moveToNextSibling();
            context.formatNode.moveNext();
        }
        parseTransition(context);
        parseTiming(context);
        skipHandout(context);
        finishP2006ExtLst(context);
        context.formatNode.moveNext();
    }

    @Override
    public final void applyLayoutRect(FormatContext context) {
        super.applyLayoutRect(context);
        MasterSlide slide = (MasterSlide) context.layoutNode;
        // Bounds are rebuilt from the slide's position and extent after the inherited rect logic
        // runs, then copied into the context.
        BoundsBox bounds = new BoundsBox(slide.getX(), slide.getY(), slide.getExtent().getWidth(), slide.getExtent().getHeight());
        slide.setBounds(bounds);
        context.copyLayoutRect(bounds);
    }

    @Override
    public final void onFormat(FormatContext context) {
        FormatStateType parentState = context.parentContext.state;
        FormatStateType okState = FormatStateType.FormatStateType_OK;
        // The state is always set to OK, whatever the parent context's state is.
        context.state = FormatStateType.FormatStateType_OK;
    }
}
