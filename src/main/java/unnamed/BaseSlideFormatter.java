/*
 * Builds a Slide layout object from a slide-like element tree by walking one shared cursor,
 * context.formatNode, through the tree in document order. Each parse step checks the kind of node
 * under the cursor, reads its attributes, and writes the result onto context.layoutNode cast to
 * Slide. Most steps leave the cursor on the node that follows what they consumed, so callers must
 * run them in the order the elements appear. The parseColorMap step instead looks ahead and puts
 * the cursor back. Background, shape tree, transition, timing, alternate content and color map
 * each have their own step, and subclasses supply the background fallback and may replace layout
 * properties and timing.
 */
package unnamed;

import cn.norvavio.base.log.Log;

/**
 * Shared base for formatters whose layout object is a Slide; the parse steps cast
 * context.layoutNode to Slide, so a subclass must create a Slide-compatible object.
 */
public abstract class BaseSlideFormatter extends DefaultFormatter {
    /**
     * Formats children for as long as the cursor sits on a container kind, and stops at the first
     * node that is not one. The loop relies on formatChildNodes moving the cursor onward on each
     * pass.
     */
    private void processChildren(FormatContext context) {
        while (context.formatNode.getNode().getKind().isContainer()) {
            formatChildNodes(context);
        }
    }

    /**
     * Reads an optional transition element into a TransitionEffect on the slide. When the cursor
     * is not on a transition, it does nothing and leaves the cursor in place. The speed comes from
     * the transition element itself, while the effect kind and its options come from its first
     * child.
     */
    protected static void parseTransition(FormatContext context) {
        if (context.formatNode.getNode().getKind() == ElementType.P2006_TRANSITION) {
            Attribute speedAttr = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_TRANSITION_SPD);
            // An effect child is present only when the node after the transition is not an end
            // marker. An empty transition sets nothing on the slide but is still passed over
            // below.
            boolean effectSpecified = context.formatNode.peekNext().getNode().getKind() != ElementType.ENDNODE;
            if (effectSpecified) {
                // Speed is read only once an effect is known to exist, and the same
                // TransitionSpeed value goes into whichever effect object is built below.
                TransitionSpeed speed = (TransitionSpeed) speedAttr.getValue();
                context.formatNode.moveNext();
                // From here the cursor sits on the effect child, so every case below reads its
                // attributes from that child, not from the transition element.
                TransitionKind effect = TransitionKind.of(context.formatNode.getNode().getKind());
                Slide slide = (Slide) context.layoutNode;
                // Direction, orientation, edge, side and corner values are cast straight from
                // their attributes. The boolean and integer options in cut, fade, wheel and prism
                // are written only when the attribute is non-empty; otherwise the transition
                // object keeps its own default.
                switch (effect) {
                    case blinds:
                        Attribute orientationAttr = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_BLINDS_DIR);
                        BlindsTransition blindsTransition = new BlindsTransition();
                        blindsTransition.orientation = (Orientation) orientationAttr.getValue();
                        slide.setTransition(new TransitionEffect(blindsTransition, speed));
                        break;
                    case checker:
                        Attribute orientationAttr2 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_CHECKER_DIR);
                        CheckerTransition checkerTransition = new CheckerTransition();
                        checkerTransition.orientation = (Orientation) orientationAttr2.getValue();
                        slide.setTransition(new TransitionEffect(checkerTransition, speed));
                        break;
                    case circle:
                        CircleTransition circleTransition = new CircleTransition();
                        slide.setTransition(new TransitionEffect(circleTransition, speed));
                        break;
                    case comb:
                        Attribute orientationAttr3 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_COMB_DIR);
                        CombTransition combTransition = new CombTransition();
                        combTransition.orientation = (Orientation) orientationAttr3.getValue();
                        slide.setTransition(new TransitionEffect(combTransition, speed));
                        break;
                    case cover:
                        Attribute directionAttr = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_COVER_DIR);
                        CoverTransition coverTransition = new CoverTransition();
                        coverTransition.edge = (EdgePosition) directionAttr.getValue();
                        slide.setTransition(new TransitionEffect(coverTransition, speed));
                        break;
                    case cut:
                        CutTransition cutTransition = new CutTransition();
                        Attribute thrublkAttr = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_CUT_THRUBLK);
                        if (!thrublkAttr.empty()) {
                            cutTransition.thruBlack = ((Boolean) thrublkAttr.getValue()).booleanValue();
                        }
                        slide.setTransition(new TransitionEffect(cutTransition, speed));
                        break;
                    case diamond:
                        DiamondTransition diamondTransition = new DiamondTransition();
                        slide.setTransition(new TransitionEffect(diamondTransition, speed));
                        break;
                    case dissolve:
                        DissolveTransition dissolveTransition = new DissolveTransition();
                        slide.setTransition(new TransitionEffect(dissolveTransition, speed));
                        break;
                    case fade:
                        FadeTransition fadeTransition = new FadeTransition();
                        Attribute thrublkAttr2 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_FADE_THRUBLK);
                        if (!thrublkAttr2.empty()) {
                            fadeTransition.thruBlack = ((Boolean) thrublkAttr2.getValue()).booleanValue();
                        }
                        slide.setTransition(new TransitionEffect(fadeTransition, speed));
                        break;
                    case newsflash:
                        NewsflashTransition newsflashTransition = new NewsflashTransition();
                        slide.setTransition(new TransitionEffect(newsflashTransition, speed));
                        break;
                    case flash:
                        FlashTransition flashTransition = new FlashTransition();
                        slide.setTransition(new TransitionEffect(flashTransition, speed));
                        break;
                    case flip:
                        Attribute directionAttr2 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2010_FLIP_DIR);
                        FlipTransition flipTransition = new FlipTransition();
                        flipTransition.side = (Side) directionAttr2.getValue();
                        slide.setTransition(new TransitionEffect(flipTransition, speed));
                        break;
                    case plus:
                        PlusTransition plusTransition = new PlusTransition();
                        slide.setTransition(new TransitionEffect(plusTransition, speed));
                        break;
                    case pull:
                        Attribute directionAttr3 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_PULL_DIR);
                        PullTransition pullTransition = new PullTransition();
                        pullTransition.edge = (EdgePosition) directionAttr3.getValue();
                        slide.setTransition(new TransitionEffect(pullTransition, speed));
                        break;
                    case push:
                        Attribute directionAttr4 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_PUSH_DIR);
                        PushTransition pushTransition = new PushTransition();
                        pushTransition.side = (Side) directionAttr4.getValue();
                        slide.setTransition(new TransitionEffect(pushTransition, speed));
                        break;
                    case random:
                        RandomTransition randomTransition = new RandomTransition();
                        slide.setTransition(new TransitionEffect(randomTransition, speed));
                        break;
                    case randomBar:
                        Attribute orientationAttr4 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_RANDOMBAR_DIR);
                        RandomBarTransition randomBarTransition = new RandomBarTransition();
                        randomBarTransition.orientation = (Orientation) orientationAttr4.getValue();
                        slide.setTransition(new TransitionEffect(randomBarTransition, speed));
                        break;
                    case split:
                        Attribute orientationAttr5 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_SPLIT_ORIENT);
                        Attribute directionAttr5 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_SPLIT_DIR);
                        SplitTransition splitTransition = new SplitTransition();
                        splitTransition.orient = (Orientation) orientationAttr5.getValue();
                        splitTransition.direction = (Direction) directionAttr5.getValue();
                        slide.setTransition(new TransitionEffect(splitTransition, speed));
                        break;
                    case strips:
                        Attribute directionAttr6 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_STRIPS_DIR);
                        StripsTransition stripsTransition = new StripsTransition();
                        stripsTransition.corner = (CornerPosition) directionAttr6.getValue();
                        slide.setTransition(new TransitionEffect(stripsTransition, speed));
                        break;
                    case wedge:
                        WedgeTransition wedgeTransition = new WedgeTransition();
                        slide.setTransition(new TransitionEffect(wedgeTransition, speed));
                        break;
                    case wheel:
                        WheelTransition wheelTransition = new WheelTransition();
                        // For example, a wheel child whose spokes attribute holds 4 sets spokes to
                        // 4, while a wheel child without that attribute keeps whatever
                        // WheelTransition starts with.
                        Attribute spokesAttr = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_WHEEL_SPOKES);
                        if (!spokesAttr.empty()) {
                            wheelTransition.spokes = ((Integer) spokesAttr.getValue()).intValue();
                        }
                        slide.setTransition(new TransitionEffect(wheelTransition, speed));
                        break;
                    case wipe:
                        WipeSlideTransition wipeTransition = new WipeSlideTransition();
                        wipeTransition.side = (Side) context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_WIPE_DIR).getValue();
                        slide.setTransition(new TransitionEffect(wipeTransition, speed));
                        break;
                    case warp:
                        WarpTransition warpTransition = new WarpTransition();
                        Attribute directionAttr7 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2010_WARP_DIR);
                        warpTransition.direction = (Direction) directionAttr7.getValue();
                        slide.setTransition(new TransitionEffect(warpTransition, speed));
                        break;
                    case zoom:
                        ZoomTransition zoomTransition = new ZoomTransition();
                        Attribute directionAttr8 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_ZOOM_DIR);
                        zoomTransition.direction = (Direction) directionAttr8.getValue();
                        slide.setTransition(new TransitionEffect(zoomTransition, speed));
                        break;
                    case doors:
                        DoorsTransition doorsTransition = new DoorsTransition();
                        Attribute orientationAttr6 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2010_DOORS_DIR);
                        doorsTransition.orient = (Orientation) orientationAttr6.getValue();
                        slide.setTransition(new TransitionEffect(doorsTransition, speed));
                        break;
                    case prism:
                        PrismTransition prismTransition = new PrismTransition();
                        Attribute directionAttr9 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2010_PRISM_DIR);
                        prismTransition.side = (Side) directionAttr9.getValue();
                        Attribute isInvertedAttr = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2010_PRISM_ISINVERTED);
                        if (!isInvertedAttr.empty()) {
                            prismTransition.inverted = ((Boolean) isInvertedAttr.getValue()).booleanValue();
                        }
                        Attribute isContentAttr = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2010_PRISM_ISCONTENT);
                        if (!isContentAttr.empty()) {
                            prismTransition.content = ((Boolean) isContentAttr.getValue()).booleanValue();
                        }
                        slide.setTransition(new TransitionEffect(prismTransition, speed));
                        break;
                    case gallery:
                        GalleryTransition galleryTransition = new GalleryTransition();
                        Attribute directionAttr10 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2010_GALLERY_DIR);
                        galleryTransition.side = (Side) directionAttr10.getValue();
                        slide.setTransition(new TransitionEffect(galleryTransition, speed));
                        break;
                    case switching:
                        SwitchingTransition switchingTransition = new SwitchingTransition();
                        Attribute directionAttr11 = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2010_SWITCH_DIR);
                        switchingTransition.side = (Side) directionAttr11.getValue();
                        slide.setTransition(new TransitionEffect(switchingTransition, speed));
                        break;
                    // An effect kind with no case here leaves the slide's transition as it was.
                    // The cursor is still returned to the transition and advanced, as for the
                    // known kinds.
                    default:
                        break;
                }
                // Returns from the effect child to the transition element, so the sibling step
                // below passes over the transition as a whole.
                context.formatNode.moveToParent();
            }
            // Reached with or without an effect, this pair passes over the transition element and
            // lands on the node after it, which both callers hand to parseTiming next.
            context.formatNode.moveToNextSibling();
            context.formatNode.moveNext();
        }
    }

    /**
     * Passes over a P2006_HF element without reading it. On any other kind the cursor is
     * untouched.
     */
    protected static void skipHandout(FormatContext context) {
        if (context.formatNode.getNode().getKind() == ElementType.P2006_HF) {
            context.formatNode.moveToNextSibling();
            context.formatNode.moveNext();
        }
    }

    /**
     * Empty hook, so nothing is read unless a subclass overrides it. SlideLayoutFormatter calls it
     * right after parseColorMap, with the cursor back where parseColorMap began.
     */
    protected void parseLayoutProperties(FormatContext ctx) {
    }

    /**
     * Called last in parseCommonSlide, after any explicit background has been set, so an
     * implementation can see whether the slide still lacks one and fill it in.
     */
    protected abstract void parseBackground(FormatContext context);

    /**
     * Requires the cursor on the common slide element. It reads an optional background, steps
     * through the shape tree, passes over optional custom data and ends with parseBackground.
     * Being final, this order of steps cannot be changed by subclasses.
     */
    protected final void parseCommonSlide(FormatContext context) {
        assert context.formatNode.getNode().getKind() == ElementType.P2006_CSLD;
        context.formatNode.moveNext();
        // The background element is optional. Without it, nothing sets the background here and
        // only parseBackground can supply one.
        if (context.formatNode.getNode().getKind() == ElementType.P2006_BG) {
            context.formatNode.moveNext();
            switch (context.formatNode.getNode().getKind()) {
                case P2006_BGPR:
                    context.formatNode.moveNext();
                    // FillParser reads the fill from the current position. A null result leaves
                    // the background as it was rather than clearing it, so parseBackground may
                    // still fill it in.
                    DefaultColors extendedColors = FillParser.parseFill(context);
                    if (extendedColors != null) {
                        Slide slide = (Slide) context.layoutNode;
                        slide.setBackground(extendedColors);
                    }
                    // An effect list or effect graph after the fill is passed over unread, so no
                    // background effect is applied.
                    if (context.formatNode.getNode().getKind() == ElementType.A2006_EFFECTLST || context.formatNode.getNode().getKind() == ElementType.A2006_EFFECTDAG) {
                        context.formatNode.moveToNextSibling();
                        context.formatNode.moveNext();
                    }
                    finishP2006ExtLst(context);
                    context.formatNode.moveNext();
                    break;
                // Style-reference form: the index attribute and the child color are both handed to
                // the resolved style's resolveColor, and whatever that call returns becomes the
                // slide background.
                case P2006_BGREF:
                    Attribute indexAttr = context.formatNode.getNode().getAttribute(PropertyKey.PR_P2006_BGREF_IDX);
                    // The index attribute is required here; an empty one trips the assertion when
                    // assertions are enabled.
                    assert !indexAttr.empty();
                    int index = ((Integer) indexAttr.getValue()).intValue();
                    context.formatNode.moveNext();
                    ColorValue phColor = ColorTransformParser.parseColor(context);
                    context.formatNode.moveNext();
                    DefaultColors extendedColors2 = context.document.resolveStyle(context).resolveColor(index, phColor);
                    Slide slide2 = (Slide) context.layoutNode;
                    slide2.setBackground(extendedColors2);
                    break;
                // Any other child of the background element fails the assertion when assertions
                // are enabled. With them disabled, it falls through and the cursor is advanced as
                // for the known forms.
                default:
                    boolean isSupportedBackground = false;
                    assert isSupportedBackground;
                    break;
            }
            context.formatNode.moveNext();
        }
        // Whether or not a background was present, the cursor must now be on the shape tree.
        assert context.formatNode.getNode().getKind() == ElementType.P2006_SPTREE;
        // Steps into the shape tree and passes over its first two child elements, each with the
        // sibling-then-next pair, so only the nodes after them reach processChildren.
        context.formatNode.moveNext();
        context.formatNode.moveToNextSibling();
        context.formatNode.moveNext();
        context.formatNode.moveToNextSibling();
        context.formatNode.moveNext();
        processChildren(context);
        finishP2006ExtLst(context);
        context.formatNode.moveNext();
        // Custom data is optional and is passed over unread when present.
        if (context.formatNode.getNode().getKind() == ElementType.P2006_CUSTDATALST) {
            context.formatNode.moveToNextSibling();
            context.formatNode.moveNext();
        }
        finishP2006ExtLst(context);
        context.formatNode.moveNext();
        parseBackground(context);
    }

    /**
     * Builds the slide's timing tree from a time node list inside a timing element. With no timing
     * element, the cursor is left as is and the slide's timing is untouched.
     */
    protected void parseTiming(FormatContext context) {
        if (context.formatNode.getNode().getKind() == ElementType.P2006_TIMING) {
            context.formatNode.moveNext();
            if (context.formatNode.getNode().getKind() == ElementType.P2006_TNLST) {
                Slide slide = (Slide) context.layoutNode;
                TimingTree timingTree = new SlideTimingTree();
                // TimingBuilder consumes the time node list from the cursor, so the build-list and
                // extension checks below see whatever node it stops on.
                TimingBuilder.build(context, timingTree);
                // The build list is always a fresh, empty BuildList. A build-list element in the
                // source is passed over below and never read into it.
                timingTree.setBuildList(new BuildList());
                slide.setTiming(timingTree);
            }
            if (context.formatNode.getNode().getKind() == ElementType.P2006_BLDLST) {
                context.formatNode.moveToNextSibling();
                context.formatNode.moveNext();
            }
            if (context.formatNode.getNode().getKind() == ElementType.P2006_EXTLST) {
                context.formatNode.moveToNextSibling();
                context.formatNode.moveNext();
            }
            context.formatNode.moveNext();
        }
    }

    /**
     * Handles a compatibility wrapper around transition and timing. Only the Choice branch is
     * parsed, and a Fallback branch is always passed over, so Choice content wins when both exist.
     * parseTiming is overridable, so an override such as the one in SlideLayoutFormatter, which
     * skips timing, applies inside Choice too.
     */
    protected final void parseAlternateContent(FormatContext context) {
        if (context.formatNode.getNode().getKind() == ElementType.MC2006_ALTERNATECONTENT) {
            context.formatNode.moveNext();
            if (context.formatNode.getNode().getKind() == ElementType.MC2006_CHOICE) {
                context.formatNode.moveNext();
                parseTransition(context);
                parseTiming(context);
                context.formatNode.moveNext();
            }
            if (context.formatNode.getNode().getKind() == ElementType.MC2006_FALLBACK) {
                context.formatNode.moveToNextSibling();
                context.formatNode.moveNext();
            }
            context.formatNode.moveNext();
        }
    }

    /**
     * Sets the slide's color map either from the owning master sheet or from an override, reading
     * ahead of the cursor. The cursor is put back afterwards because the caller goes on to
     * parseLayoutProperties from the starting node and later steps over the override itself.
     */
    final void parseColorMap(FormatContext context) {
        TreeNode formatNode = context.formatNode.getNode();
        // Moves past the first child element to reach the position where an override may appear.
        context.formatNode.moveNext();
        context.formatNode.moveToNextSibling();
        context.formatNode.moveNext();
        // With no override, or with masterClrMapping, the slide takes the color map of the master
        // that owns its part.
        if (context.formatNode.getNode().getKind() != ElementType.P2006_CLRMAPOVR) {
            String target = context.document.resolveOwner(context).getTarget();
            LayoutSlide layout = context.document.getSheetByName(target);
            Slide slide = (Slide) context.layoutNode;
            slide.setColorMap(layout.getColorMap());
        } else {
            // Steps into the override to see which of its two supported forms it holds.
            context.formatNode.moveNext();
            switch (context.formatNode.getNode().getKind()) {
                case A2006_MASTERCLRMAPPING:
                    context.formatNode.moveNext();
                    String target2 = context.document.resolveOwner(context).getTarget();
                    LayoutSlide layout2 = context.document.getSheetByName(target2);
                    Slide slide2 = (Slide) context.layoutNode;
                    slide2.setColorMap(layout2.getColorMap());
                    context.formatNode.moveNext();
                    break;
                // Each of the twelve slot values is read as a string, converted with
                // ColorUtil.fromString and passed through the style's color scheme transform. The
                // results are written into the color map object the slide already holds, not into
                // a new one.
                case A2006_OVERRIDECLRMAPPING:
                    ColorTransform transform = context.document.resolveStyle(context).getColorScheme();
                    TreeNode node = context.formatNode.getNode();
                    Slide slide3 = (Slide) context.layoutNode;
                    String tx1 = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_TX1).getValue();
                    slide3.getColorMap().text1 = transform.apply(ColorUtil.fromString(tx1));
                    String tx2 = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_TX2).getValue();
                    slide3.getColorMap().text2 = transform.apply(ColorUtil.fromString(tx2));
                    String bg1 = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_BG1).getValue();
                    slide3.getColorMap().background1 = transform.apply(ColorUtil.fromString(bg1));
                    String bg2 = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_BG2).getValue();
                    slide3.getColorMap().background2 = transform.apply(ColorUtil.fromString(bg2));
                    String accent1 = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_ACCENT1).getValue();
                    slide3.getColorMap().accent1 = transform.apply(ColorUtil.fromString(accent1));
                    String accent2 = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_ACCENT2).getValue();
                    slide3.getColorMap().accent2 = transform.apply(ColorUtil.fromString(accent2));
                    String accent3 = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_ACCENT3).getValue();
                    slide3.getColorMap().accent3 = transform.apply(ColorUtil.fromString(accent3));
                    String accent4 = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_ACCENT4).getValue();
                    slide3.getColorMap().accent4 = transform.apply(ColorUtil.fromString(accent4));
                    String accent5 = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_ACCENT5).getValue();
                    slide3.getColorMap().accent5 = transform.apply(ColorUtil.fromString(accent5));
                    String accent6 = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_ACCENT6).getValue();
                    slide3.getColorMap().accent6 = transform.apply(ColorUtil.fromString(accent6));
                    String folHlink = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_FOLHLINK).getValue();
                    slide3.getColorMap().followedHyperlink = transform.apply(ColorUtil.fromString(folHlink));
                    String hlink = (String) node.getAttribute(PropertyKey.PR_A2006_OVERRIDECLRMAPPING_HLINK).getValue();
                    slide3.getColorMap().hyperlink = transform.apply(ColorUtil.fromString(hlink));
                    // The four mapping values come from the scheme transform itself, not from the
                    // override element's attributes.
                    slide3.getColorMap().mapBg1 = transform.mapBg1;
                    slide3.getColorMap().mapTx1 = transform.mapTx1;
                    slide3.getColorMap().mapBg2 = transform.mapBg2;
                    slide3.getColorMap().mapTx2 = transform.mapTx2;
                    context.formatNode.moveNext();
                    finishP2006ExtLst(context);
                    context.formatNode.moveNext();
                    break;
                // Any other child of the override fails the assertion when assertions are enabled.
                default:
                    boolean supportedColorMappingMemberType = false;
                    assert supportedColorMappingMemberType;
                    break;
            }
            context.formatNode.moveNext();
        }
        // restore the cursor to where parsing started
        context.formatNode = new NodeCursor(formatNode);
    }

    /**
     * Logs the relationship target of the sheet being formatted when debugging is on, then defers
     * entirely to the inherited layout.
     */
    @Override
    public final void layoutContext(FormatContext context) {
        if (BaseFormatter.debugEnabled) {
            Log.d("Formatter", "sld/layout/master format:" + context.layoutNode.getNode().getTree().getRelationship().getTarget());
        }
        super.layoutContext(context);
    }
}
