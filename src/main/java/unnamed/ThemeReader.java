/*
 * Builds a LayoutSlide from a slide element that carries a color map and text styles. closeNode
 * first resolves the clrMap attributes against the document's color scheme. It then rebuilds the
 * cursor at the element, loads the default text style from the parent context, and creates the
 * table styles from the finished color map. Next it links the title, body and other styles to the
 * default text style and walks the remaining children in a fixed order. The ctx.formatNode cursor
 * is the shared state: each step expects the previous one to have left it on the next expected
 * element, so the call order in closeNode cannot be rearranged.
 */
package unnamed;

public class ThemeReader extends BaseSlideFormatter {

  /**
   * Finds the default text style among the children of the parent context's first node, not under
   * ctx.formatNode, and parses it into the layout's default text style using the layout's color
   * map as the style context.
   */
  private static void applyDefaultTextStyle(final FormatContext context) {
    final TreeNode cSldNode = context.document.getParentContext().getFirstNode();
    final NodeCursor cursor = new NodeCursor(cSldNode);
    cursor.moveNext();
    // scan forward until the default text style node or the last node is reached
    while (true) {
      // Each pass jumps over the current subtree before testing, so the first child reached by the
      // moveNext above is never tested itself; isLast ends the scan when no default text style
      // exists.
      cursor.moveToNextSibling();
      cursor.moveNext();
      if (cursor.getNode().getKind() == ElementType.P2006_DEFAULTTEXTSTYLE || cursor.isLast()) {
        break;
      }
    }
    // Checked again because the loop can also stop on the last node, in which case nothing is
    // parsed.
    if (cursor.getNode().getKind() == ElementType.P2006_DEFAULTTEXTSTYLE) {
      final LayoutSlide layout = (LayoutSlide) context.layoutNode;
      final StyleNode nodeForNS = layout.getDefaultTextStyle();
      // A separate FormatContext leaves the caller's cursor untouched, and moveNext puts the scan
      // cursor on the first child of the default text style.
      final FormatContext ctx = new FormatContext();
      ctx.formatNode = cursor.moveNext();
      ctx.styleContext = layout.getColorMap();
      StyleParser.parseTextStyle(ctx, nodeForNS);
      nodeForNS.applyDefaults();
    }
  }

  @Override
  public final ModelNode createLayoutObject() {
    return new LayoutSlide();
  }

  @Override
  protected final void parseBackground(final FormatContext ctx) {
    final LayoutSlide slideState = (LayoutSlide) ctx.layoutNode;
    // Keeps a background that is already set and substitutes the default only when there is none.
    if (null == slideState.getBackground()) {
      slideState.setBackground(DefaultColors.DEFAULT_BACKGROUND);
    }
  }

  @Override
  protected final void parseTiming(final FormatContext ctx) {
    // Timing is skipped, not parsed: the whole subtree is jumped over; without a timing element
    // the cursor is left where it is.
    if (ctx.formatNode.getNode().getKind() == ElementType.P2006_TIMING) {
      ctx.formatNode.moveToNextSibling();
      ctx.formatNode.moveNext();
    }
  }

  @Override
  public final void closeNode(final FormatContext ctx) {
    // Saved so the cursor can be rebuilt at this element once the color map has been read.
    final TreeNode themeNode = ctx.formatNode.getNode();
    // Enters the element, jumps over the subtree of its first child and steps onto the next one,
    // which the assert requires to be clrMap.
    ctx.formatNode.moveNext();
    ctx.formatNode.moveToNextSibling();
    ctx.formatNode.moveNext();

    assert (ctx.formatNode.getNode().getKind() == ElementType.P2006_CLRMAP);
    // clrmap
    final ColorTransform colorScheme = ctx.document.resolveStyle(ctx).getColorScheme();
    final TreeNode clrmap = ctx.formatNode.getNode();
    final LayoutSlide slideState = (LayoutSlide) ctx.layoutNode;
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_TX1);
      String val = (String) value.getValue();
      slideState.getColorMap().text1 = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_TX2);
      String val = (String) value.getValue();
      slideState.getColorMap().text2 = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_BG1);
      String val = (String) value.getValue();
      slideState.getColorMap().background1 = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_BG2);
      String val = (String) value.getValue();
      slideState.getColorMap().background2 = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_ACCENT1);
      String val = (String) value.getValue();
      slideState.getColorMap().accent1 = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_ACCENT2);
      String val = (String) value.getValue();
      slideState.getColorMap().accent2 = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_ACCENT3);
      String val = (String) value.getValue();
      slideState.getColorMap().accent3 = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_ACCENT4);
      String val = (String) value.getValue();
      slideState.getColorMap().accent4 = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_ACCENT5);
      String val = (String) value.getValue();
      slideState.getColorMap().accent5 = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_ACCENT6);
      String val = (String) value.getValue();
      slideState.getColorMap().accent6 = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_FOLHLINK);
      String val = (String) value.getValue();
      slideState.getColorMap().followedHyperlink = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    {
      final Attribute value = clrmap.getAttribute(PropertyKey.PR_P2006_CLRMAP_HLINK);
      String val = (String) value.getValue();
      slideState.getColorMap().hyperlink = colorScheme.getColor(ColorUtil.parseSchemeColor(val));
    }
    // The dark and light slots are copied straight from the scheme without going through the
    // mapping attributes.
    slideState.getColorMap().dark1 = colorScheme.dark1;
    slideState.getColorMap().dark2 = colorScheme.dark2;
    slideState.getColorMap().light1 = colorScheme.light1;
    slideState.getColorMap().light2 = colorScheme.light2;
    // clrmap ext
    ctx.formatNode.moveNext();
    finishP2006ExtLst(ctx);
    ctx.formatNode.moveNext();
    // The rebuilt cursor starts again at the saved element, so parsing from here on begins at its
    // start rather than continuing after clrMap.
    ctx.formatNode = new NodeCursor(themeNode);
    applyDefaultTextStyle(ctx);
    final LayoutSlide layout = (LayoutSlide) ctx.layoutNode;
    // Table styles are created only after the color map is complete, because that map is passed to
    // createSheetPart.
    final TableStyleState tableStyles = ctx.document.createSheetPart(layout.getColorMap(), layout);
    layout.setTableStyles(tableStyles);
    tableStyles.setSlide(layout);

    final LayoutSlide slideState1 = (LayoutSlide) ctx.layoutNode;
    final ThemeModel theme = ctx.document.getMasterPart();
    // The three text styles inherit from the default text style that applyDefaultTextStyle has
    // just loaded.
    slideState1.getTextStyles().getTitleStyle().setParent(slideState1.getDefaultTextStyle());
    slideState1.getTextStyles().getBodyStyle().setParent(slideState1.getDefaultTextStyle());
    slideState1.getTextStyles().getOtherStyle().setParent(slideState1.getDefaultTextStyle());
    // The slide id comes from the root of the tree that holds the current node.
    slideState1.setId(ctx.formatNode.getNode().getTree().getRoot().getId());
    slideState1.setScheme(theme.getScheme());
    this.parseLayoutProperties(ctx);
    // cSld
    ctx.formatNode.moveNext();
    this.parseCommonSlide(ctx);
    ctx.formatNode.moveToNextSibling();
    ctx.formatNode.moveNext();
    // An optional layout id list is skipped as a whole.
    if (ctx.formatNode.getNode().getKind() == ElementType.P2006_SLDlAYOUTIDLST) {
      ctx.formatNode.moveToNextSibling();
      ctx.formatNode.moveNext();
    }
    // Transition, timing and handout run in this order, each expecting the cursor where the
    // previous one left it.
    this.parseTransition(ctx);
    this.parseTiming(ctx);
    skipHandout(ctx);
    // Inside txStyles, title, body and other are each optional but are recognised only in that
    // order; after each one, moveNext steps past its end.
    if (ctx.formatNode.getNode().getKind() == ElementType.P2006_TXSTYLES) {
      ctx.formatNode.moveNext();
      if (ctx.formatNode.getNode().getKind() == ElementType.P2006_TITLESTYLE) {
        ctx.formatNode.moveNext();
        StyleParser.parseTextStyle(ctx,
            ((LayoutSlide) ctx.layoutNode)
                .getTextStyles().getTitleStyle());
        ctx.formatNode.moveNext();
      }

      if (ctx.formatNode.getNode().getKind() == ElementType.P2006_BODYSTYLE) {
        ctx.formatNode.moveNext();
        StyleParser.parseTextStyle(ctx,
            ((LayoutSlide) ctx.layoutNode).getTextStyles().getBodyStyle());
        ctx.formatNode.moveNext();
      }

      if (ctx.formatNode.getNode().getKind() == ElementType.P2006_OTHERSTYLE) {
        ctx.formatNode.moveNext();
        StyleParser.parseTextStyle(ctx,
            ((LayoutSlide) ctx.layoutNode).getTextStyles().getOtherStyle());
        ctx.formatNode.moveNext();
      }
      // ext base of tx styles
      finishP2006ExtLst(ctx);
      ctx.formatNode.moveNext();
    }
    // ext base of slide layout
    finishP2006ExtLst(ctx);
    ctx.formatNode.moveNext();
  }

  @Override
  public final void applyLayoutRect(final FormatContext ctx) {
    // The bounds are built from the slide's position and size after the base class has run, then
    // copied into ctx as the layout rect.
    super.applyLayoutRect(ctx);
    LayoutSlide slideState = (LayoutSlide) ctx.layoutNode;
    BoundsBox rect = new BoundsBox(slideState.getX(), slideState.getY(),
        slideState.getSize().getWidth(),
        slideState.getSize().getHeight());
    slideState.setBounds(rect);
    ctx.copyLayoutRect(rect);
  }

  @Override
  public final void onFormat(final FormatContext ctx) {
    // The state always ends as OK whatever the parent's state was.
    ctx.state = ctx.parentContext.state;
    ctx.state = FormatStateType.FormatStateType_OK;
  }
}
