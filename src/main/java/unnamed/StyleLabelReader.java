/*
 * Builds a StyleRegistry from a style-definition element. closeNode skips titles, descriptions and
 * the category list. For each style label it then creates an entry, registers it under the label's
 * name and fills up to six colour lists, read in a fixed order. TextBodyReader later looks entries
 * up by the style label a diagram point carries and uses the first colour.
 */
package unnamed;

import java.util.ArrayList;

public final class StyleLabelReader extends BaseFormatter
{
    /**
     * Returns null when the cursor is not on one of the six list kinds or when the list yields no
     * colour. Each parseColor call has to move the cursor, because the loop has no step of its
     * own.
     */
    private static ArrayList<ColorValue> parseColorList(FormatContext context)
    {
        ArrayList<ColorValue> colors = null;
        
        ElementType kind = context.formatNode.current().getKind();
        if(kind != ElementType.DGM2006_FILLCLRLST &&
           kind != ElementType.DGM2006_LINCLRLST &&
           kind != ElementType.DGM2006_EFFECTCLRLST &&
           kind != ElementType.DGM2006_TXLINCLRLST &&
           kind != ElementType.DGM2006_TXFILLCLRLST &&
           kind != ElementType.DGM2006_TXEFFECTCLRLST)
            return colors;
        
        context.formatNode.next();
        while(context.formatNode.current().getKind() != ElementType.ENDNODE)
        {
            ColorValue color = ColorTransformParser.parseColor(context);
            if(color != null)
            {
                if(colors == null)
                    colors = new ArrayList<>();
                colors.add(color);
            }
        }
        
        // Moves past the list's ENDNODE so the caller sees the next list kind.
        context.formatNode.next();
        return colors;
    }

    @Override
    public final ModelNode createLayoutObject()
    {
        return new StyleRegistry();
    }
    
    @Override
    public final void closeNode(FormatContext context)
    {
        context.formatNode.next();
        // Titles and descriptions may repeat; the category list is passed over at most once.
        while(context.formatNode.current().getKind() == ElementType.DGM2006_TITLE)
        {
            context.formatNode.skip();
            context.formatNode.next();
        }
        while(context.formatNode.current().getKind() == ElementType.DGM2006_DESC)
        {
            context.formatNode.skip();
            context.formatNode.next();
        }
        if(context.formatNode.current().getKind() == ElementType.DGM2006_CATLST)
        {
            context.formatNode.skip();
            context.formatNode.next();
        }
        
        StyleRegistry styles = (StyleRegistry) context.layoutNode;
        while(context.formatNode.current().getKind() == ElementType.DGM2006_STYLELBL)
        {
            String styleName = (String) context.formatNode.current().getAttribute(PropertyKey.PR_DGM2006_STYLELBL_NAME).getValue();
            StyleLabelEntry styleEntry = new StyleLabelEntry();

            // A label without a name is still read, which keeps the cursor in step, but it is not
            // registered.
            if(styleName != null)
            {
                styles.register(styleName, styleEntry);
            }

            context.formatNode.next();
            
            // Each list is read only when the current element is of its own kind, so a list that
            // is absent leaves its setter uncalled and later lists keep their own setters.
            ArrayList<ColorValue> fillColors = context.formatNode.current().getKind() == ElementType.DGM2006_FILLCLRLST ? parseColorList(context) : null;
            if(fillColors != null)
            {
                styleEntry.setFillColors(fillColors);
            }
            ArrayList<ColorValue> lineColors = context.formatNode.current().getKind() == ElementType.DGM2006_LINCLRLST ? parseColorList(context) : null;
            if(lineColors != null)
            {
                styleEntry.setLineColors(lineColors);
            }
            ArrayList<ColorValue> effectColors = context.formatNode.current().getKind() == ElementType.DGM2006_EFFECTCLRLST ? parseColorList(context) : null;
            if(effectColors != null)
            {
                styleEntry.setEffectColors(effectColors);
            }
            ArrayList<ColorValue> textLineColors = context.formatNode.current().getKind() == ElementType.DGM2006_TXLINCLRLST ? parseColorList(context) : null;
            if(textLineColors != null)
            {
                styleEntry.setTextLineColors(textLineColors);
            }
            ArrayList<ColorValue> textFillColors = context.formatNode.current().getKind() == ElementType.DGM2006_TXFILLCLRLST ? parseColorList(context) : null;
            if(textFillColors != null)
            {
                styleEntry.setTextFillColors(textFillColors);
            }
            ArrayList<ColorValue> textEffectColors = context.formatNode.current().getKind() == ElementType.DGM2006_TXEFFECTCLRLST ? parseColorList(context) : null;
            if(textEffectColors != null)
            {
                styleEntry.setTextEffectColors(textEffectColors);
            }
            if(context.formatNode.current().getKind() == ElementType.DGM2006_EXTLST)
            {
                // The label's extension list is passed over unread.
                context.formatNode.skip();
                context.formatNode.next();
            }
            
            // Moves past the style label's closing node before the loop tests the next kind.
            context.formatNode.next();
        }
        // Moves past the style definition's closing node.
        context.formatNode.next();
    }
}
