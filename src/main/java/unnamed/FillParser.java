/*
 * Reads a fill element at the shared cursor context.formatNode and turns it into a DefaultColors
 * value, moving the cursor past the element so the caller can read what follows. parseFill checks
 * the current node's kind and hands off to one private reader per fill type. parseBasicFill does
 * the same for a smaller set that leaves out the blip and group fills. Each reader expects the
 * cursor on the fill's start node and moves it forward through the element's children and end tag,
 * so the cursor must be placed before the call. For kinds that no case matches, the result is null
 * and the cursor does not move.
 */
package unnamed;

import cn.norvavio.base.log.Log;

public final class FillParser
{
    public static DefaultColors parseFill(FormatContext context)
    {
        // fill stays null if the switch matches nothing, because there is no default branch.
        DefaultColors fill = null;
        TreeNode currentNode = context.formatNode.current();
        switch (currentNode.getKind())
        {
            case A2006_NOFILL:
            {
                fill = parseNoFill(context);
                break;
            }
            case A2006_SOLIDFILL:
            {
                fill = parseSolidFill(context);
                break;
            }
            case A2006_GRADFILL:
            {
                fill = parseGradientFill(context);
                break;
            }
            case A2006_BLIPFILL:
            {
                fill = parseBlipFill(context);
                break;
            }
            case A2006_PATTFILL:
            {
                fill = parsePatternFill(context);
                break;
            }
            case A2006_GRPFILL:
            {
                // The group fill's children are not read here. The two next() calls step over its
                // start node and its end tag, the same way parseNoFill does.
                fill = new GroupFill();
                context.formatNode.next();
                context.formatNode.next(); //consume end tag
                break;
            }
        }
        return fill;
    }

    /**
     * Uses the same dispatch as parseFill but without the blipFill and grpFill cases. Those two
     * kinds therefore give null and leave the cursor where it was. LineParser uses this method for
     * an outline's fill child.
     */
    public static DefaultColors parseBasicFill(FormatContext context)
    {
        DefaultColors currentFill = null;
        TreeNode currentNode = context.formatNode.current();
        switch(currentNode.getKind())
        {
            case A2006_NOFILL:
            {
                currentFill = parseNoFill(context);
                break;
            }
            case A2006_SOLIDFILL:
            {
                currentFill = parseSolidFill(context);
                break;
            }
            case A2006_GRADFILL:
            {
                currentFill = parseGradientFill(context);
                break;
            }
            case A2006_PATTFILL:
            {
                currentFill = parsePatternFill(context);
                break;
            }
        }

        return currentFill;
    }

    private static DefaultColors parseNoFill(FormatContext context)
    {
        // The two steps move past the noFill start node and its end tag. The shared NO_FILL
        // constant is returned instead of a new object, and LineParser compares against it with
        // ==.
        context.formatNode.next();
        context.formatNode.next();
        return DefaultColors.NO_FILL;
    }

    private static DefaultColors parseSolidFill(FormatContext context)
    {
        // Steps from the solidFill start node onto its color child before ColorTransformParser
        // reads the color.
        context.formatNode.next();
        ColorValue color = ColorTransformParser.parseColor(context);
        context.formatNode.next(); //consume end tag
        // The color is stored in a FontRef. LineParser later recognises that type with instanceof
        // and takes the color out of it.
        DefaultColors fillRef = new FontRef();
        fillRef.setColor(color);
        return fillRef;
    }

    private static DefaultColors parseGradientFill(FormatContext context)
    {
        // Steps onto the first child. The optional children are then checked in a fixed order:
        // gsLst, then lin or path, then tileRect.
        context.formatNode.next();
        GradientStops stops = null;
        DefaultColors currentFill = null;

        // The stop list is optional. Without it, stops stays null and the GradientFill gets null
        // stops.
        if (context.formatNode.current().getKind() == ElementType.A2006_GSLST)
        {
            context.formatNode.next();

            stops = new GradientStops();

            while (context.formatNode.current().getKind() == ElementType.A2006_GS)
            {
                GradientStop stop = null;
                // The pos attribute is read while the gs node is still current, because the next()
                // below moves the cursor onto the stop's color child.
                int position = (Integer) context.formatNode.current().getAttribute(PropertyKey.PR_A2006_GS_POS).getValue();

                // !h stop color
                context.formatNode.next();
                ColorValue color = ColorTransformParser.parseColor(context);

                // color endtag
                context.formatNode.next();

                stop = new GradientStop();
                // The raw position is divided by 100000. For example, a pos of 50000 becomes 0.5
                // and 100000 becomes 1.0.
                stop.setPosition(position / 100000.0f);
                stop.setColor(color);
                stops.add(stop);
            }
            // gslst endtag
            context.formatNode.next();
        }
        // The shading direction (lin or path) and, below, the tileRect are stepped over without
        // being read. Each is checked only once, so they are recognised only when they come in
        // this order.
        if (context.formatNode.current().getKind() == ElementType.A2006_LIN || context.formatNode.current().getKind() == ElementType.A2006_PATH)
        {
            // ignore gradient direction
            context.formatNode.skip();
            // end tag
            context.formatNode.next();
        }
        if (context.formatNode.current().getKind() == ElementType.A2006_TILERECT)
        {
            // ignore crop specified for gradient
            context.formatNode.skip();
            // end tag
            context.formatNode.next();
        }

        // consume endtag
        context.formatNode.next();

        GradientFill grad = new GradientFill();
        grad.setStops(stops);

        currentFill = grad;
        return currentFill;
    }

    /**
     * Reads the image reference, then the optional srcRect, tile and stretch children in that
     * order. It then resolves the reference through the tree's relationships to an embedded part
     * of the host document. The result is null when there is no id, the tree has no relationship
     * table, or the target has no part site.
     */
    public static DefaultColors parseBlipFill(FormatContext context)
    {
        DefaultColors currentFill = null;

        String blipRId = null;
        ImageSource blipInfo = null;

        // !h first child element of blipFill
        context.formatNode.next();

        // read blip info
        if (Log.LOAD_IMAGES)
        {
            // With image loading on, ImageReader reads the blip and supplies the relationship id.
            // The ImageSource it returns is kept and attached to the fill at the end.
            blipInfo = ImageReader.readImage(context);
            blipRId = blipInfo.getId();
        }
        else
        {
            // With image loading off, only the embed attribute is read by hand. If the first child
            // is not a blip, blipRId stays null and no image fill is built.
            if (context.formatNode.current().getKind() != ElementType.A2006_BLIP)
            {
                blipRId = null;
            }
            else
            {
                // The attribute is taken before skip(), while the blip node is still current.
                Attribute reId = context.formatNode.current().getAttribute(PropertyKey.PR_A2006_BLIP_EMBED);

                context.formatNode.skip();
                context.formatNode.next(); // end tag

                // An empty embed attribute counts as having no reference.
                if (reId.isEmpty())
                {
                    blipRId = null;
                }
                else
                {
                    blipRId = (String) reId.getValue();
                }
            }
        }

        if (context.formatNode.current().getKind() == ElementType.A2006_SRCRECT)
        {
            // The four insets become a box with left l, top t, width 1-l-r and height 1-t-b. For
            // example, l=10000 and r=20000 give x 0.1 and width 0.7. The box reaches the layout
            // only when layoutNode is a PictureLayout or a BlipFillLayout; for any other layout
            // the values are read and then dropped.
            TreeNode node = context.formatNode.current();

            // Each edge defaults to 0 when its attribute is absent, so a srcRect with no
            // attributes produces the full box 0,0,1,1.
            float l = 0.0f;
            Attribute attrL = node.getAttribute(PropertyKey.PR_A2006_SRCRECT_L);
            if (!attrL.isEmpty())
            {
                l = ((Integer) attrL.getValue()) / 100000.0f;
            }

            float t = 0.0f;
            Attribute attrT = node.getAttribute(PropertyKey.PR_A2006_SRCRECT_T);
            if (!attrT.isEmpty())
            {
                t = ((Integer) attrT.getValue()) / 100000.0f;
            }

            float r = 0.0f;
            Attribute attrR = node.getAttribute(PropertyKey.PR_A2006_SRCRECT_R);
            if (!attrR.isEmpty())
            {
                r = ((Integer) attrR.getValue()) / 100000.0f;
            }

            float b = 0.0f;
            Attribute attrB = node.getAttribute(PropertyKey.PR_A2006_SRCRECT_B);
            if (!attrB.isEmpty())
            {
                b = ((Integer) attrB.getValue()) / 100000.0f;
            }

            // !h crop the drawing
            if (context.layoutNode instanceof PictureLayout)
            {
                ((PictureLayout) context.layoutNode).setCropRect(new BoundsBox(l, t, 1.0f - l - r, 1.0f - t - b));
            }
            else if (context.layoutNode instanceof BlipFillLayout)
            {
                ((BlipFillLayout) context.layoutNode).setCropRect(new BoundsBox(l, t, 1.0f - l - r, 1.0f - t - b));
            }

            // !h end tag
            context.formatNode.skip();
            context.formatNode.next();
        }
        // Tile and stretch settings are stepped over unread. They are checked after srcRect, in
        // this order.
        if (context.formatNode.current().getKind() == ElementType.A2006_TILE)
        {
            // skipping blipFill Tile definition
            context.formatNode.skip();
            context.formatNode.next();
        }
        if (context.formatNode.current().getKind() == ElementType.A2006_STRETCH)
        {
            // skipping blipFill stretch definition
            context.formatNode.skip();
            context.formatNode.next();
        }

        // Moves past the blipFill end tag. The host document is then taken from whichever node is
        // now current.
        context.formatNode.next(); // end of blipfill
        DocumentContext hostDoc = context.formatNode.current().getTree().getDocument();

        // Resolution needs both an id and a relationship table. The path runs from relationship
        // id, to target path, to the part site in hostDoc.
        if ((blipRId != null) && (context.formatNode.getTree().getRelationships() != null))
        {
            String tRef = context.formatNode.getTree().getRelationships().getPackagePart().getRelationship(blipRId).getTarget();

            PartSite attachSite = hostDoc.getPartSites().getPartSite(tRef);
            if (attachSite != null)
            {
                // !h fetch the file node
                EmbeddedFileNode file = (EmbeddedFileNode) attachSite.getPart();
                // The part at that site is cast to an embedded file and its data goes into the
                // fill. setSource attaches blipInfo, which is null when image loading is off.
                currentFill = new BlipFillProperties(2, file.getFileData());
                ((ImageFill) currentFill).setSource(blipInfo);
            }
        }

        return currentFill;
    }

    /**
     * Steps over the whole pattern fill element without reading it and returns null. Because of
     * the kind check, the cursor stays put if the current node is anything else.
     */
    private static DefaultColors parsePatternFill(FormatContext context)
    {
        DefaultColors currentFill = null;

        if (context.formatNode.current().getKind() == ElementType.A2006_PATTFILL)
        {
            // skip pattern fill definition
            context.formatNode.skip();
            context.formatNode.next();
        }

        return currentFill;
    }
}
