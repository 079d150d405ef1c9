package unnamed;

import java.util.ArrayList;

public final class StyleLabelReader extends BaseFormatter
{
    /**
     * Returns null without moving the cursor when the current element is not one of the six
     * colour-list kinds, so callers can probe for an optional list. A list whose colours all parse
     * to null also yields null, never an empty list.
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
        // ColorTransformParser.parseColor must move the cursor on every call, even when it returns
        // null, or this loop never reaches the end marker.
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
        
        // Consumes the list's end marker.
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

            // A label without a name is still read through so the cursor stays in step, but it is
            // never registered.
            if(styleName != null)
            {
                styles.register(styleName, styleEntry);
            }

            context.formatNode.next();
            
            // Each call accepts any of the six list kinds. A list therefore lands in the setter
            // that matches its position among the lists present, not in the one for its kind.
            ArrayList<ColorValue> fillColors = parseColorList(context);
            if(fillColors != null)
            {
                styleEntry.setFillColors(fillColors);
            }
            ArrayList<ColorValue> lineColors = parseColorList(context);
            if(lineColors != null)
            {
                styleEntry.setLineColors(lineColors);
            }
            ArrayList<ColorValue> effectColors = parseColorList(context);
            if(effectColors != null)
            {
                styleEntry.setEffectColors(effectColors);
            }
            ArrayList<ColorValue> textLineColors = parseColorList(context);
            if(textLineColors != null)
            {
                styleEntry.setTextLineColors(textLineColors);
            }
            ArrayList<ColorValue> textFillColors = parseColorList(context);
            if(textFillColors != null)
            {
                styleEntry.setTextFillColors(textFillColors);
            }
            ArrayList<ColorValue> textEffectColors = parseColorList(context);
            if(textEffectColors != null)
            {
                styleEntry.setTextEffectColors(textEffectColors);
            }
            if(context.formatNode.current().getKind() == ElementType.DGM2006_EXTLST)
            {
                context.formatNode.skip();
                context.formatNode.next();
            }
            
            context.formatNode.next();
        }
        context.formatNode.next();
    }
}
