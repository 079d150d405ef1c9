/*
 * Writes an animScale element for an effect node. It sets the zoom-contents attribute, writes the
 * shared behavior output inside the element, then adds the by, from and to scale points. Each
 * point is added after rewinding the stack to the animScale level, so the points sit side by side
 * rather than nested.
 */
package unnamed;

public final class AnimScaleTranslator extends TimingTranslator
{
    AnimScaleTranslator(BuildContext buildContext, IdAllocator idAllocator)
    {
        super(buildContext, idAllocator);
    }

    @Override
    public final void translate( TimeNode timeNode, ElementStack elemStack )
    {
        // Non-effect nodes produce no output.
        if ( timeNode instanceof EffectNode )
        {
            TagElement timePElem = builder.addElement( elemStack,
                    TimingTag.P2006_ANIMSCALE );

            EffectNode effectNode = (EffectNode) timeNode;
            AnimScaleNode animScaleNode = (AnimScaleNode) effectNode.getBehavior();
            AnimScaleParams animScaleParams = animScaleNode.getScaleParams();

            // Zoom contents is copied unchanged, and only when the parameters flag it.
            if ( animScaleParams.hasZoomContents() ) {
                timePElem.setAttribute(
                        TimingAttribute.PR_P2006_ANIMSCALE_ZOOMCONTENTS,
                        animScaleParams.getZoomContents() );
            }

            // The push makes NodeTranslator write the behavior below the animScale element; the
            // endpoint blocks undo this with popTo.
            elemStack.push();
            NodeTranslator nodeTranslator = new NodeTranslator( builder, context );
            nodeTranslator.translateBehavior( effectNode, animScaleNode.getBehaviorTiming(), elemStack );

            // Endpoints are written only when flagged, in the fixed order by, from, to.
            if ( animScaleParams.hasBy() )
            {
                elemStack.popTo( timePElem.getLevel() );
                TagElement timElem = builder.addElement(elemStack, TimingTag.P2006_BY);
                // Each coordinate is stored as raw float bits and is scaled by 1000 and rounded,
                // so 1.5 gives 1500 and 0.9 gives 900. From and to use the same
                // conversion.
                float xValue = Float.intBitsToFloat( animScaleParams
                        .getByX() );
                float yValue = Float.intBitsToFloat( animScaleParams
                        .getByY() );

                timElem.setAttribute( TimingAttribute.PR_P2006_BY_X, Math.round( xValue * 1000 ) );
                timElem.setAttribute( TimingAttribute.PR_P2006_BY_Y, Math.round( yValue * 1000 ) );
            }

            if ( animScaleParams.hasFrom() )
            {
                elemStack.popTo( timePElem.getLevel() );
                TagElement timElem = builder.addElement(elemStack, TimingTag.P2006_FROM);
                float xValue = Float.intBitsToFloat( animScaleParams
                        .getFromX() );
                float yValue = Float.intBitsToFloat( animScaleParams
                        .getFromY() );

                timElem.setAttribute( TimingAttribute.PR_P2006_FROM_X, Math.round( xValue * 1000 ) );
                timElem.setAttribute( TimingAttribute.PR_P2006_FROM_Y, Math.round( yValue * 1000 ) );
            }

            if ( animScaleParams.hasTo() )
            {
                elemStack.popTo( timePElem.getLevel() );
                TagElement timElem = builder.addElement(elemStack, TimingTag.P2006_TO);
                float xValue = Float.intBitsToFloat( animScaleParams
                        .getToX() );
                float yValue = Float.intBitsToFloat( animScaleParams
                        .getToY() );

                timElem.setAttribute( TimingAttribute.PR_P2006_TO_X, Math.round( xValue * 1000 ) );
                timElem.setAttribute( TimingAttribute.PR_P2006_TO_Y, Math.round( yValue * 1000 ) );
            }
        }
    }
}
