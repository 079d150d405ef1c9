/*
 * Reads a line element (ln, or one of lnL, lnR, lnT, lnB) at the shared cursor into a LineFormat
 * that holds color, width, dash style and arrow heads. parseLine reads the width attribute and
 * passes the fill child to FillParser.parseBasicFill. It then checks the dash, join, headEnd and
 * tailEnd children in that fixed order, each at most once. Finally it skips whatever remains and
 * passes the end tag. The three private helpers map arrow attribute strings to ArrowHead
 * constants. Any other node kind gives null and leaves the cursor where it is.
 */
package unnamed;

public class LineParser
{
    public static LineFormat parseLine(FormatContext context)
    {
        LineFormat lineFormat = null;
        DefaultColors lineFill = null;
        int thickness = 0;
        ArrowHead lt = null;
        ArrowHead rt = null;
        LineStyle dash = LineStyle.LineStyle_Solid;

        TreeNode currentNode = context.formatNode.current();
        ElementType kind = currentNode.getKind();
        if ((kind == ElementType.A2006_LN) ||
                (kind == ElementType.A2006_LNL) ||
                (kind == ElementType.A2006_LNR) ||
                (kind == ElementType.A2006_LNT) ||
                (kind == ElementType.A2006_LNB))
        {
            TreeNode node = currentNode;

            // !h the drawing outline width
            Attribute attrWidth = node.getAttribute(PropertyKey.PR_A2006_LN_W);
            // An absent w gives a thickness of 9525. Otherwise the raw integer is kept without
            // scaling.
            thickness = attrWidth.isEmpty() ? 9525 : (Integer) attrWidth.getValue();

            // !h consume ln node and other anchor placement attributes
            context.formatNode.next();

            // If the fill child is missing, or is a kind parseBasicFill does not handle, lineFill
            // is null and the cursor stays on that node.
            lineFill = FillParser.parseBasicFill(context);

            // !h line stroke style definition
            TreeNode currentStrokeNode = context.formatNode.current();
            // A prstDash without a val attribute keeps Solid, and a custDash is not read and
            // counts as solid. When there is no dash child at all, the default branch sets
            // LineStyle_None rather than solid, and no node is consumed.
            switch(currentStrokeNode.getKind())
            {
                case A2006_PRSTDASH:
                {
                    // The attribute is taken before the two next() calls, which move the cursor
                    // off the prstDash node. Its value is cast straight to LineStyle.
                    Attribute attrDash = context.formatNode.current().getAttribute(PropertyKey.PR_A2006_PRSTDASH_VAL);
                    // !h end the stroke style definition
                    context.formatNode.next();
                    context.formatNode.next();
                    dash = attrDash.isEmpty() ? dash : (LineStyle) attrDash.getValue();
                    break;
                }
                case A2006_CUSTDASH:
                {
                    dash = LineStyle.LineStyle_Solid;
                    // !h for now
                    context.formatNode.next();
                    context.formatNode.next();
                    break;
                }
                default:
                {
                    dash = LineStyle.LineStyle_None;
                }
            }

            // !h outline join style
            TreeNode currentLineStyleNode = context.formatNode.current();
            // Join styles are consumed but not recorded. The inner kind checks repeat each case
            // label, so they always pass.
            switch(currentLineStyleNode.getKind())
            {
                case A2006_ROUND:
                {
                    if (context.formatNode.current().getKind() == ElementType.A2006_ROUND)
                    {
                        // !h consume round join style
                        context.formatNode.next();
                        // !h end tag
                        context.formatNode.next();
                    }
                    break;
                }
                case A2006_BEVEL:
                {
                    if (context.formatNode.current().getKind() == ElementType.A2006_BEVEL)
                    {
                        // !h consume bevel join style
                        context.formatNode.next();
                        // !h end tag
                        context.formatNode.next();
                    }
                    break;
                }
                case A2006_MITER:
                {
                    if (context.formatNode.current().getKind() == ElementType.A2006_MITER)
                    {
                        // !h consume miter join style
                        context.formatNode.next();
                        // !h end tag
                        context.formatNode.next();
                    }
                    break;
                }
            }

            // A headEnd attribute is applied only when present; otherwise the ArrowHead keeps its
            // own defaults. When there is no headEnd, lt stays null and setHeadEnd receives null.
            if (context.formatNode.current().getKind() == ElementType.A2006_HEADEND)
            {
                TreeNode headEndNode = context.formatNode.current();
                Attribute attrWid = headEndNode.getAttribute(PropertyKey.PR_A2006_HEADEND_W);
                Attribute attrLen = headEndNode.getAttribute(PropertyKey.PR_A2006_HEADEND_LEN);
                Attribute attrType = headEndNode.getAttribute(PropertyKey.PR_A2006_HEADEND_TYPE);

                lt = new ArrowHead();

                if (!attrLen.isEmpty())
                {
                    lt.setLength(toArrowLength((String) attrLen.getValue()));
                }
                if (!attrType.isEmpty())
                {
                    lt.setType(toArrowType((String) attrType.getValue()));
                }
                if (!attrWid.isEmpty())
                {
                    lt.setWidth(toArrowWidth((String) attrWid.getValue()));
                }

                // consume head node
                context.formatNode.next();
                // !h end tag
                context.formatNode.next();
            }
            // Works the same way as headEnd, filling rt, which is passed to setTailEnd.
            if (context.formatNode.current().getKind() == ElementType.A2006_TAILEND)
            {
                TreeNode headEndNode = context.formatNode.current();
                Attribute attrWid = headEndNode.getAttribute(PropertyKey.PR_A2006_TAILEND_W);
                Attribute attrLen = headEndNode.getAttribute(PropertyKey.PR_A2006_TAILEND_LEN);
                Attribute attrType = headEndNode.getAttribute(PropertyKey.PR_A2006_TAILEND_TYPE);

                rt = new ArrowHead();

                if (!attrLen.isEmpty())
                {
                    rt.setLength(toArrowLength((String) attrLen.getValue()));
                }
                if (!attrType.isEmpty())
                {
                    rt.setType(toArrowType((String) attrType.getValue()));
                }
                if (!attrWid.isEmpty())
                {
                    rt.setWidth(toArrowWidth((String) attrWid.getValue()));
                }

                // consume tail node
                context.formatNode.next();
                // !h end tag
                context.formatNode.next();
            }


            // !h ignore other settings (like extension xml)
            context.formatNode.skip();
            // !h end tag
            context.formatNode.next();

            // A null fill gives NO_FILL at width 1.0. A FontRef fill gives its color at the parsed
            // thickness, except that the NO_FILL constant itself gets width 1.0. Any other fill,
            // such as a gradient, gives the default color at the parsed thickness. For example, a
            // solid fill with w=12700 gives that color at 12700.
            if (lineFill == null)
            {
                lineFormat = new LineFormat(DefaultColors.NO_FILL, 1.0f);
            }
            else if (lineFill instanceof FontRef)
            {
                if (lineFill == DefaultColors.NO_FILL)
                {
                    lineFormat = new LineFormat(((FontRef)lineFill).getColor(), 1.0f);
                }
                else
                {
                    lineFormat = new LineFormat(((FontRef)lineFill).getColor(), thickness);
                }
            }
            else // other linefills use the default color
            {
                lineFormat = new LineFormat(ColorValue.getDefault(), thickness);
            }
            lineFormat.setDashStyle(dash);
            lineFormat.setHeadEnd(lt);
            lineFormat.setTailEnd(rt);
        }

        return lineFormat;
    }

    /**
     * Matches exact, case-sensitive strings. Any unrecognised value, like "arrow" itself, gives
     * TYPE_ARROW.
     */
    private static int toArrowType(String val)
    {
        int type = ArrowHead.TYPE_ARROW;
        if (val.equals("none"))
        {
            type = ArrowHead.TYPE_NONE;
        }
        else if (val.equals("triangle"))
        {
            type = ArrowHead.TYPE_TRIANGLE;
        }
        else if (val.equals("stealth"))
        {
            type = ArrowHead.TYPE_STEALTH;
        }
        else if (val.equals("diamond"))
        {
            type = ArrowHead.TYPE_DIAMOND;
        }
        else if (val.equals("oval"))
        {
            type = ArrowHead.TYPE_OVAL;
        }
        else if (val.equals("arrow"))
        {
            type = ArrowHead.TYPE_ARROW;
        }
        return type;
    }

    /**
     * Only lg, med and sm are mapped; any other string gives LENGTH_DEFAULT.
     */
    private static int toArrowLength(String val)
    {
        int len = ArrowHead.LENGTH_DEFAULT;
        if (val.equals("lg"))
        {
            len = ArrowHead.LENGTH_LARGE;
        }
        else if (val.equals("med"))
        {
            len = ArrowHead.LENGTH_MEDIUM;
        }
        else if (val.equals("sm"))
        {
            len = ArrowHead.LENGTH_SMALL;
        }
        return len;
    }

    /**
     * Only lg, med and sm are mapped; any other string gives WIDTH_DEFAULT.
     */
    private static int toArrowWidth(String val)
    {
        int wid = ArrowHead.WIDTH_DEFAULT;
        if (val.equals("lg"))
        {
            wid = ArrowHead.WIDTH_LARGE;
        }
        else if (val.equals("med"))
        {
            wid = ArrowHead.WIDTH_MEDIUM;
        }
        else if (val.equals("sm"))
        {
            wid = ArrowHead.WIDTH_SMALL;
        }
        return wid;
    }
}
