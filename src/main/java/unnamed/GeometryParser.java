/*
 * Turns a geometry element at the shared cursor into a Geometry. A preset shape is named by its
 * prst attribute. A custom shape has its first path turned into a list of command codes and a flat
 * list of coordinates. Both kinds may carry avLst adjustment guides, which parseGuides reads. Like
 * the other parsers, it walks context.formatNode forward one node at a time and uses skip() and
 * next() to step over children it does not read, so the order of the checks follows the order the
 * children are expected in. For any other node kind it returns null and leaves the cursor where it
 * is.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class GeometryParser
{
    /**
     * Appends a pt node's x and then its y to points as two entries in a row. The list therefore
     * reads x0,y0,x1,y1, and a path with k points gives 2k entries. If the current node is not a
     * pt, it returns without adding anything or moving the cursor.
     */
    private static void addPoint(FormatContext context, List<Integer> points)
    {
        if (context.formatNode.current().getKind() != ElementType.A2006_PT)
        {
            return;
        }
        TreeNode node = context.formatNode.current();

        Integer x = (Integer) node.getAttribute(PropertyKey.PR_A2006_PT_X).getValue();
        Integer y = (Integer) node.getAttribute(PropertyKey.PR_A2006_PT_Y).getValue();
        points.add(x);
        points.add(y);

        // skip() and then next() leave the cursor after the pt end tag, ready for the next pt or
        // the end tag of the enclosing command.
        context.formatNode.skip();
        context.formatNode.next(); // end tag
    }

    public static Geometry parseGeometry(FormatContext context)
    {
        Geometry geometry = null;
        TreeNode currentNode = context.formatNode.current();

        switch (currentNode.getKind())
        {
            // A custom geometry's children are checked once each in a fixed order: avLst, gdLst,
            // ahLst, cxnLst, rect, pathLst. A child that comes out of this order is not matched by
            // a later check.
            case A2006_CUSTGEOM:
            {
                CustomGeometry custom = new CustomGeometry();
                custom.setType(GeometryType.GEOTYPE);

                // !h consume geometry node
                context.formatNode.next();

                // !h parse shape guide definitions
                GuideList guides = parseGuides(context);
                // guides is null when the geometry has no avLst.
                custom.setGuides(guides);

                // gdLst formulas are stepped over, so only avLst guides reach the geometry.
                if (context.formatNode.current().getKind() == ElementType.A2006_GDLST)
                {
                    // ignoring guides
                    context.formatNode.skip();
                    context.formatNode.next();
                }
                if (context.formatNode.current().getKind() == ElementType.A2006_AHLST)
                {
                    // ignoring guide adjustment
                    context.formatNode.skip();
                    context.formatNode.next();
                }
                if (context.formatNode.current().getKind() == ElementType.A2006_CXNLST)
                {
                    // ignoring connector points
                    context.formatNode.skip();
                    context.formatNode.next();
                }
                if (context.formatNode.current().getKind() == ElementType.A2006_RECT)
                {
                    // ignoring shape text bounds
                    context.formatNode.skip();
                    context.formatNode.next();
                }

                if (context.formatNode.current().getKind() == ElementType.A2006_PATHLST)
                {
                    // !h enter the list of path specifications
                    context.formatNode.next();

                    // !h the boolean indicates if this is the first path in a freeform
                    boolean first = true;
                    // Only the first path is turned into commands and points. Any later path nodes
                    // go to the else branch and are skipped whole.
                    while (context.formatNode.current().getKind() == ElementType.A2006_PATH)
                    {
                        if (first)
                        {
                            // !h parse the path definition nodes
                            TreeNode pathNode = context.formatNode.current();
                            Attribute attrW = pathNode.getAttribute(PropertyKey.PR_A2006_PATH_W);
                            Attribute attrH = pathNode.getAttribute(PropertyKey.PR_A2006_PATH_H);
                            Integer width, height;
                            // A missing w or h counts as 0. For example, w=1000 and h=500 record
                            // the box 0,0,1000,500.
                            width = (attrW.isEmpty()) ? 0 : (Integer) attrW.getValue();
                            height = (attrH.isEmpty()) ? 0 : (Integer) attrH.getValue();

                            // !h provide the original path size from which the path was scaled/compressed
                            custom.addPathSize(new BoundsBox(0,0,width,height));

                            // !h enter into the path specification node
                            // we're going to extract the basic path commands issued in the definition
                            // !p preallocated storage for the path descriptor
                            ArrayList<Short> cmds = new ArrayList<Short>();
                            ArrayList<Integer> points = new ArrayList<Integer>();

                            context.formatNode.next();

                            // The loop runs while the current node is one of the six drawing
                            // commands. Any other kind ends the path and leaves the cursor on the
                            // path end tag.
                            while (context.formatNode.current().getKind() == ElementType.A2006_CLOSE ||
                                    context.formatNode.current().getKind() == ElementType.A2006_MOVETO ||
                                    context.formatNode.current().getKind() == ElementType.A2006_LNTO ||
                                    context.formatNode.current().getKind() == ElementType.A2006_ARCTO ||
                                    context.formatNode.current().getKind() == ElementType.A2006_QUADBEZTO ||
                                    context.formatNode.current().getKind() == ElementType.A2006_CUBICBEZTO)
                            {
                                // Each case adds one code to cmds along with its coordinates.
                                // moveTo and lnTo add one point (2 ints), quadBezTo adds two
                                // points (4 ints), and cubicBezTo adds three points (6 ints).
                                // close adds a code with no points, and arcTo adds nothing to
                                // either list. For example, moveTo, lnTo, close gives cmds 64,0,96
                                // and 4 ints in points.
                                switch (context.formatNode.current().getKind())
                                {
                                    case A2006_CLOSE:
                                    {
                                        // end the current path loop and start a new path loop boundary
                                        context.formatNode.skip(); // close element has no children
                                        context.formatNode.next(); // end tag

                                        cmds.add((short) 96);
                                        break;
                                    }
                                    case A2006_MOVETO:
                                    {
                                        // Steps from the moveTo start node onto its pt child.
                                        // addPoint leaves the cursor on the moveTo end tag, which
                                        // the next() below passes.
                                        context.formatNode.next();
                                        addPoint(context, points);
                                        context.formatNode.next(); // end tag

                                        cmds.add((short) 64);
                                        break;
                                    }
                                    case A2006_LNTO:
                                    {
                                        context.formatNode.next();
                                        addPoint(context, points);
                                        context.formatNode.next(); // end tag

                                        cmds.add((short) 0);
                                        break;
                                    }
                                    case A2006_ARCTO:
                                    {
                                        // arcs are skipped
                                        context.formatNode.skip();
                                        context.formatNode.next(); // end tag
                                        break;
                                    }
                                    case A2006_QUADBEZTO:
                                    {
                                        context.formatNode.next();
                                        addPoint(context, points);
                                        addPoint(context, points);
                                        context.formatNode.next(); // end tag

                                        cmds.add((short) 169);
                                        break;
                                    }
                                    case A2006_CUBICBEZTO:
                                    {
                                        context.formatNode.next();
                                        addPoint(context, points);
                                        addPoint(context, points);
                                        addPoint(context, points);
                                        context.formatNode.next(); // end tag

                                        cmds.add((short) 32);
                                        break;
                                    }
                                }
                            }

                            // !h destroy unused space in the descriptors
                            cmds.trimToSize();
                            points.trimToSize();

                            // !h set the basic path commands for drawing the path
                            custom.setCommands(PathCommands.toShortArray(cmds));
                            // !h set the path points
                            custom.setPoints(points);

                            // !h path end tag
                            context.formatNode.next();

                            // From here on, every further path node goes to the skipping branch.
                            first = false;
                        }
                        else
                        {
                            context.formatNode.skip();
                            context.formatNode.next();
                        }
                    }
                    // !h pathlist endtag
                    context.formatNode.next();
                }

                // !h end geometry definition
                context.formatNode.next();

                geometry = custom;
                break;
            }
            case A2006_PRSTGEOM:
            {
                // The prst attribute is cast straight to String and mapped with
                // GeometryType.fromName. The only child a preset reads is its avLst.
                PresetGeometry preset = new PresetGeometry();
                String presetName = (String) context.formatNode.current().getAttribute(PropertyKey.PR_A2006_PRSTGEOM_PRST).getValue();
                preset.setType(GeometryType.fromName(presetName));

                // !h consume geometry start tag
                context.formatNode.next();

                // !h parse shape guide definitions
                GuideList guides = parseGuides(context);

                preset.setGuides(guides);

                // !h end geometry definition
                context.formatNode.next();

                geometry = preset;
                break;
            }
        }

        return geometry;
    }

    /**
     * Reads avLst as name and formula pairs, in document order. If the current node is not an
     * avLst, it returns null without moving the cursor. An avLst with no gd children gives an
     * empty GuideList once its end node has been passed.
     */
    private static GuideList parseGuides(FormatContext context)
    {
        GuideList guides = null;

        if (context.formatNode.current().getKind() != ElementType.A2006_AVLST)
        {
            return guides;
        }
        guides = new GuideList();

        // !h enter the guide list
        context.formatNode.next();

        while (context.formatNode.current().getKind() == ElementType.A2006_GD)
        {
            StringBuffer[] nameAndFormula = null;

            // The loop condition already ensures a gd node here, so this check and the null check
            // below always pass.
            if (context.formatNode.current().getKind() == ElementType.A2006_GD)
            {
                nameAndFormula = new StringBuffer[2];

                TreeNode node = context.formatNode.current();
                // If an attribute value is null, StringBuffer.append stores the text "null".
                nameAndFormula[0] = new StringBuffer().append((String) node.getAttribute(PropertyKey.PR_A2006_GD_NAME).getValue());
                nameAndFormula[1] = new StringBuffer().append((String) node.getAttribute(PropertyKey.PR_A2006_GD_FMLA).getValue());

                // !h end guide definition
                context.formatNode.next();
                context.formatNode.next(); // end tag
            }

            if (nameAndFormula != null)
            {
                guides.addGuide(nameAndFormula[0].toString(), nameAndFormula[1].toString());
            }
        }

        // !h end guide list
        context.formatNode.next();

        return guides;
    }
}
