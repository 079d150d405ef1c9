/*
 * Turns a drawing shape into a LinkRun whose first child holds the text. closeNode stores the
 * shape's model id as the LinkRun's URL, which TextBodyReader uses as the key into the diagram's
 * bags. It then runs the inherited shape-property steps in a fixed order, reads the style
 * references including the font colour and formats the text body. Last, the text transform places
 * and sizes the first child relative to the shape. arrangeChildren moves the node vertically by
 * comparing its centre with the centre of its first child.
 */
package unnamed;

public final class ShapeReader extends ShapeFormatterBase
{

    @Override
    public final ModelNode createLayoutObject()
    {
        return new LinkRun();
    }

    /**
     * Wraps the font reference colour in a FontRef on the LinkRun; TextBodyReader falls back on it
     * when no style label yields a colour.
     */
    @Override
    protected final void parseFontRef(FormatContext context)
    {
        if(context.formatNode.current().getKind() ==  ElementType.A2006_FONTREF)
        {
            context.formatNode.next();
            ColorValue color = ColorTransformParser.parseColor(context);
            ((LinkRun) context.layoutNode).setColor(new FontRef(color));
            context.formatNode.next();
        }
    }

    /**
     * dy is node centre minus first-child centre, where the child's top is measured from the
     * node's top. Example: node top 100 and height 200 give centre 200; child top 20 and height 40
     * give 20+20+100=140, so dy is 60. CTR and any unlisted value pass 60, and B passes 120. A
     * node without children is left unchanged.
     */
    @Override
    public final void arrangeChildren(ModelNode node, VerticalAlignment alignment)
    {
        if(node.getChildren().getItemCount() != 0)
        {
            ModelNode firstChild = node.getChildren().getFirstChild();

            float firstChildTop = firstChild.getTop();

            float childCenter = firstChild.getHeight() / 2.0f + firstChildTop + node.getTop();

            float dy = node.getTop() + node.getHeight() / 2.0f - childCenter;

            setTop(node, (VerticalAlignment.CTR == alignment) ? dy
                       : (VerticalAlignment.B == alignment)   ? 2.0f*dy
                       : dy);
        }
    }

    @Override
    public final void closeNode(FormatContext context)
    {
        String modelId = (String) context.formatNode.current().getAttribute(PropertyKey.PR_DSP2008_SP_MODELID).getValue();
        ((LinkRun) context.layoutNode).setUrl(modelId);

        context.formatNode.next();
        if(context.formatNode.current().getKind() ==  ElementType.DSP2008_NVSPPR)
        {
            context.formatNode.skip();
            context.formatNode.next();
        }
        if(context.formatNode.current().getKind() ==  ElementType.DSP2008_SPPR)
        {
            // Each step consumes its own property element only when that element is present, so
            // the order of calls must follow the order of the children.
            context.formatNode.next();
            applyTransform(context);
            applyGeometry(context);
            applyLineFill(context);
            applyShapeFill(context);
            applyEffects(context);
            applyScene3d(context);
            applySp3d(context);
            finishA2006ExtLst(context);
            
            context.formatNode.next();
        }
        if(context.formatNode.current().getKind() ==  ElementType.DSP2008_STYLE)
        {
            context.formatNode.next();
            applyStyleLine(context);
            applyStyleFill(context);
            applyStyleEffect(context);
            parseFontRef(context);
            context.formatNode.next();
        }
        // The text body is formatted as child nodes of the LinkRun; the transform code below works
        // on the LinkRun's first child, cast to TextShape.
        if(context.formatNode.current().getKind() ==  ElementType.DSP2008_TXBODY)
        {
            formatChildNodes(context);
        }
        if(context.formatNode.current().getKind() ==  ElementType.DSP2008_TXXFRM)
        {
            TreeNode xfrmNode = context.formatNode.current();

            ModelNode child = context.layoutNode.getChildren().getFirstChild();
            // Rotation and flips are set only when a first child exists; the cursor advances past
            // the transform either way.
            if(child != null)
            {
                TextShape textShape = (TextShape) child;
                Attribute rot   = xfrmNode.getAttribute(PropertyKey.PR_DSP2008_TXXFRM_ROT);
                Attribute flipH = xfrmNode.getAttribute(PropertyKey.PR_DSP2008_TXXFRM_FLIPH);
                Attribute flipV = xfrmNode.getAttribute(PropertyKey.PR_DSP2008_TXXFRM_FLIPV);
                // Integer.MIN_VALUE marks a missing attribute
                textShape.setRotation((Integer) (rot.empty()   ? Integer.valueOf(Integer.MIN_VALUE) : rot.getValue()));
                textShape.setFlipH((Integer)   (flipH.empty() ? Integer.valueOf(Integer.MIN_VALUE) : flipH.getValue()));
                textShape.setFlipV((Integer)   (flipV.empty() ? Integer.valueOf(Integer.MIN_VALUE) : flipV.getValue()));
            }

            context.formatNode.next();
            if(context.formatNode.current().getKind() ==  ElementType.A2006_OFF)
            {
                TreeNode offNode = context.formatNode.current();

                int offsetX = (Integer) offNode.getAttribute(PropertyKey.PR_A2006_OFF_X).getValue();
                int offsetY = (Integer) offNode.getAttribute(PropertyKey.PR_A2006_OFF_Y).getValue();

                BoundsBox bounds = new BoundsBox();
                context.layoutNode.getBounds(bounds);

                // The offset is made relative to the shape's own bounds. Example: off x 500 with
                // shape x 300 gives dx 200.
                int dx = (int) (offsetX - bounds.getX());
                int dy = (int) (offsetY - bounds.getY());

                ModelNode target = context.layoutNode.getChildren().getFirstChild();
                if(target != null)
                {
                    // width and height left unset
                    target.setBounds(new BoundsBox(dx, dy, -2.1474836E09F, -2.1474836E09F));
                }
                context.formatNode.next();
                context.formatNode.next();
            }
            if(context.formatNode.current().getKind() ==  ElementType.A2006_EXT)
            {
                TreeNode extNode = context.formatNode.current();

                int width  = (Integer) extNode.getAttribute(PropertyKey.PR_A2006_EXT_CX).getValue();
                int height = (Integer) extNode.getAttribute(PropertyKey.PR_A2006_EXT_CY).getValue();

                ModelNode target = context.layoutNode.getChildren().getFirstChild();
                if(target != null)
                {
                    BoundsBox bounds = new BoundsBox();
                    // The size is written only when the child reports bounds.
                    if(target.getBounds(bounds) != null)
                    {
                        target.getBounds(bounds).setSize(width, height);
                        target.setBounds(bounds);
                    }
                    TextShape textShape = (TextShape) target;
                    int rotation = textShape.getRotation();
                    int rotation1 = ((ShapeAdapter)context.layoutNode).getRotation();
                    // The swap test runs only when shape rotation plus text rotation is nonzero,
                    // and it then looks at the text shape's own rotation alone. For a quarter turn
                    // (absolute value mod 180 equals 90) and unequal sides, the box moves by half
                    // the width minus half the height and its sides swap, which keeps the centre.
                    // Example: 400 by 200 at rotation 90 gives dist 100 and a new box at x+100,
                    // y−100 that is 200 wide and 400 high.
                    if(rotation1 + rotation != 0)
                    {
                        int rotation2 = textShape.getRotation();
                        int val = (rotation2 < 0) ? rotation2 * -1 : rotation2;

                        float dist = width / 2 - height / 2;
                        if(dist != 0.0f)
                        {
                            if(val % 180 == 90)
                            {
                                textShape.getBounds(bounds);
                                float x0 = bounds.getX();
                                float y0 = bounds.getY();
                                textShape.setBounds(new BoundsBox(x0 + dist, y0 - dist, height, width));
                            }
                        }
                    }
                }
                context.formatNode.next();
                context.formatNode.next();
            }
            // Leaves the text transform element.
            context.formatNode.next();
        }
        // Moves past the shape's closing node.
        context.formatNode.next();
    }
}
