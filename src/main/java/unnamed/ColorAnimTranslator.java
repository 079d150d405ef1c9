/*
 * Writes a color animation element. It takes the behavior from an effect or set node and copies
 * the color-space and direction extension values onto the element as attributes. It then hands the
 * shared behavior output to NodeTranslator and appends the by, from and to endpoints. One element
 * stack is shared throughout: push() after an add makes later adds children of that element, and
 * popTo() rewinds to the animClr level before each endpoint so the endpoints sit side by side.
 * From and to colors go through writeColorValue, while by colors are written inline as RGB
 * percentages or HSL.
 */
package unnamed;

public final class ColorAnimTranslator extends TimingTranslator
{
    ColorAnimTranslator(BuildContext buildContext, IdAllocator idAllocator)
    {
        super(buildContext, idAllocator);
    }

    /**
     * Adds the endpoint tag at the current depth, pushes into it, and writes one color child. RGB
     * and scheme colors become a hex sRGB value, and HSL becomes scaled hue, luminance and
     * saturation. Any other ColorValue type leaves the endpoint element empty.
     */
    private void writeColorValue(ColorValue colorValue,
            TimingTag timingTag, ElementStack elemStack)
    {
        builder.addElement(elemStack, timingTag);
        elemStack.push();

        if ( colorValue instanceof RgbColor )
        {
            RgbColor rgbColor = (RgbColor) colorValue;
            TagElement timAElem = builder.addElement(elemStack,
                    TimingTag.A2006_SRGBCLR );
            // Packs the channels as blue<<16 | green<<8 | red, which is the layout toHexColor
            // reads back in red-green-blue order: red 0x12, green 0x34 and blue 0x56 give 0x563412
            // and the text "123456".
            int red = rgbColor.getRed();
            int blue = rgbColor.getBlue() << 16;
            int green = rgbColor.getGreen() << 8;;
            timAElem.setAttribute(TimingAttribute.PR_A2006_SRGBCLR_VAL,
                    ValueDecoder.toHexColor( red + green + blue ) );
        }
        else if ( colorValue instanceof HslColor )
        {
            HslColor hslColor = (HslColor) colorValue;
            TagElement timPElem = builder.addElement( elemStack, TimingTag.P2006_HSL );

            // Maps a 0-255 hue onto 360 degrees in units of 1/60000 degree; for example hue 51
            // gives 51*21600000/255 = 4320000, that is 72 degrees.
            timPElem.setAttribute(TimingAttribute.PR_P2006_HSL_H,
                    (int) ( ( hslColor.getHue() * 360L * 60000 ) / 255 ) );
            // Luminance and saturation go from 0-255 to thousandths of a percent, so 51 gives
            // 5100000/255 = 20000 (20%); integer division truncates.
            timPElem.setAttribute(TimingAttribute.PR_P2006_HSL_L,
                    ( hslColor.getLuminance() * 100 * 1000 ) / 255 );
            timPElem.setAttribute(TimingAttribute.PR_P2006_HSL_S,
                    ( hslColor.getSaturation() * 100 * 1000 ) / 255 );
        }
        else if ( colorValue instanceof SchemeColor )
        {
            SchemeColor schColor = (SchemeColor) colorValue;

            int schemeIdx = schColor.getIndex();
            // The scheme index is resolved to a concrete color against color scheme 0 of the
            // context's mapper and written as sRGB hex, so the scheme reference itself is not
            // kept.
            int rgbVal = ThemeMapper.resolveColor( schemeIdx,
                    context.mapper.getColorScheme(0) );
            TagElement timElem = builder.addElement( elemStack, TimingTag.A2006_SRGBCLR );
            timElem.setAttribute( TimingAttribute.PR_A2006_SRGBCLR_VAL, ValueDecoder.toHexColor( rgbVal ) );
        }
    }

    @Override
    public final void translate( TimeNode timeNode, ElementStack elemStack )
    {
        TagElement timePElem = builder.addElement( elemStack, TimingTag.P2006_ANIMCLR );
        elemStack.push();
        NodeTranslator nodeTranslator = new NodeTranslator( builder, context );

        AnimBehaviorNode animNode = null;
        AnimTimingNode animTimingNode = null;

        ExtensionList extensionList = null;

        // Only effect and set nodes supply an AnimBehaviorNode. For any other node animNode stays
        // null, no extension attributes or endpoints are written, and the behavior is translated
        // with a null timing node.
        if ( timeNode instanceof EffectNode )
        {
            EffectNode effectNode = (EffectNode) timeNode;
            animNode = effectNode.getBehavior();
            animTimingNode = animNode.getTimingNode();
        }
        else if ( timeNode instanceof SetEffectNode )
        {
            SetEffectNode setNode = (SetEffectNode) timeNode;
            animNode = setNode.getBehavior();
            animTimingNode = animNode.getTimingNode();
        }

        if ( null != animNode )
        {
            animNode.getEndpoints();
            AnimTimingNode timingNode = animNode.getTimingNode();
            if ( null != timingNode )
            {
                extensionList = timingNode.getExtensions();
                if ( null != extensionList )
                {
                    for ( Extension extension : extensionList.getItems() )
                    {
                        int extIdentifier = extension.getId();

                        // Extension 4 holds a little-endian int for the color space: 0 writes rgb,
                        // 1 writes hsl, and any other value writes nothing. readIntLE needs at
                        // least four bytes in the value.
                        if ( extIdentifier == 4 )
                        {
                            byte[] key = extension.getValue();
                            int value = ValueDecoder.readIntLE(key);

                            if (value == 0)
                            {
                                timePElem.setAttribute(
                                        TimingAttribute.PR_P2006_ANIMCLR_CLRSPC,
                                        "rgb");
                            }
                            else if (value == 1)
                            {
                                timePElem.setAttribute(
                                        TimingAttribute.PR_P2006_ANIMCLR_CLRSPC,
                                        "hsl");
                            }
                        }
                        else if ( extIdentifier == 5 )
                        {
                            // Extension 5 holds the direction the same way: 0 writes cw, 1 writes
                            // ccw, and other values are ignored.
                            byte[] key = extension.getValue();
                            int value = ValueDecoder.readIntLE(key);

                            if (value == 0)
                            {
                                timePElem.setAttribute(TimingAttribute.PR_P2006_ANIMCLR_DIR,
                                        "cw");
                            }
                            else if (value == 1)
                            {
                                timePElem.setAttribute(
                                        TimingAttribute.PR_P2006_ANIMCLR_DIR,
                                        "ccw");
                            }
                        }
                    }
                }
            }
        }
        nodeTranslator.translateBehavior( timeNode, animTimingNode, elemStack );

        if ( null != animNode )
        {
            AnimEndpoints animEndpoints = animNode.getEndpoints();

            ColorValue byValue = animEndpoints.getBy();
            if ( null != byValue )
            {
                // Rewinds to the animClr element's level so the by element is added beside the
                // behavior output rather than inside it.
                elemStack.popTo(timePElem.getLevel());
                builder.addElement( elemStack, TimingTag.P2006_BY );
                elemStack.push();

                // Unlike from and to, a by RGB color is written as per-channel percentages in
                // thousandths: 255 gives 100000 and 128 gives 12800000/255 = 50196. A scheme color
                // here leaves the by element empty.
                if ( byValue instanceof RgbColor )
                {
                    RgbColor rgbColor = (RgbColor) byValue;
                    TagElement timPElem = builder.addElement( elemStack,
                            TimingTag.P2006_RGB );

                    timPElem.setAttribute(TimingAttribute.PR_P2006_RGB_R,
                            ( rgbColor.getRed() * 100 * 1000 ) / 255 );
                    timPElem.setAttribute(TimingAttribute.PR_P2006_RGB_G,
                            ( rgbColor.getGreen() * 100 * 1000 ) / 255 );
                    timPElem.setAttribute(TimingAttribute.PR_P2006_RGB_B,
                            ( rgbColor.getBlue() * 100 * 1000 ) / 255 );
                }
                else if ( byValue instanceof HslColor )
                {
                    HslColor hslColor = (HslColor) byValue;
                    TagElement timPElem = builder.addElement( elemStack, TimingTag.P2006_HSL );

                    timPElem.setAttribute(TimingAttribute.PR_P2006_HSL_H,
                            (int) ( ( hslColor.getHue() * 360L * 60000 ) / 255 ) );
                    timPElem.setAttribute(TimingAttribute.PR_P2006_HSL_L,
                            ( hslColor.getLuminance() * 100 * 1000 ) / 255 );
                    timPElem.setAttribute(TimingAttribute.PR_P2006_HSL_S,
                            ( hslColor.getSaturation() * 100 * 1000 ) / 255 );
                }
            }

            // The endpoints are written in the fixed order by, from, to, and each is independent,
            // so any of them may be absent.
            ColorValue fromValue = animEndpoints.getFrom();
            if ( null != fromValue )
            {
                // For sibling elements
                elemStack.popTo(timePElem.getLevel());
                writeColorValue( fromValue, TimingTag.P2006_FROM, elemStack );
            }

            ColorValue toValue = animEndpoints.getTo();
            if ( null != toValue )
            {
                // For sibling elements
                elemStack.popTo(timePElem.getLevel());
                writeColorValue( toValue, TimingTag.P2006_TO, elemStack );
            }
        }
    }
}
