/*
 * Writes an animEffect element for an effect node. It sets the transition and filter attributes
 * from the effect parameters, then pushes into the element for the shared behavior output from
 * NodeTranslator. If a progress value exists, it then rewinds to the element's level and adds a
 * progress float.
 */
package unnamed;

public final class AnimEffectTranslator extends TimingTranslator
{
    AnimEffectTranslator(BuildContext buildContext, IdAllocator idAllocator)
    {
        super(buildContext, idAllocator);
    }

    @Override
    public final void translate(TimeNode timeNode, ElementStack elemStack)
    {
        // Other node types produce no output at all.
        if ( timeNode instanceof EffectNode )
        {
            EffectNode effectNode = (EffectNode) timeNode;
            TagElement timePElem = builder.addElement( elemStack,
                    TimingTag.P2006_ANIMEFFECT );

            AnimEffectNode animEffectNode = (AnimEffectNode) effectNode.getBehavior();
            AnimEffectParams animEffectParams = animEffectNode.getEffectParams();

            // Transition 0 writes in and 1 writes out; other values leave the attribute unset.
            int transition = animEffectParams.getTransition();

            if ( transition == 0 )
            {
                timePElem.setAttribute(
                        TimingAttribute.PR_P2006_ANIMEFFECT_TRANSITION, "in" );
            }
            else if ( transition == 1 )
            {
                timePElem.setAttribute(
                        TimingAttribute.PR_P2006_ANIMEFFECT_TRANSITION, "out" );
            }

            // The filter string is copied only when the parameters flag one as present.
            if ( animEffectParams.hasFilter() )
            {
                StringValue stringVal = animEffectNode.getFilter();
                timePElem.setAttribute(
                        TimingAttribute.PR_P2006_ANIMEFFECT_FILTER, stringVal.getValue() );
            }

            elemStack.push();
            NodeTranslator nodeTranslator = new NodeTranslator( builder, context );
            nodeTranslator.translateBehavior( effectNode, animEffectNode.getBehaviorTiming(), elemStack );

            if ( animEffectNode.getEffectParams().hasProgress() )
            {
                elemStack.popTo( timePElem.getLevel() );

                TagElement timElem = builder.addElement( elemStack, TimingTag.P2006_PROGRESS );
                timElem = builder.addElement( elemStack, TimingTag.P2006_FLTVAL );
                // The progress bytes are read as a little-endian IEEE float and need at least four
                // bytes.
                byte[] value = animEffectNode.getProgress().getValue();
                timElem.setAttribute( TimingAttribute.PR_P2006_FLTVAL_VAL, ValueDecoder.readFloatLE( value ) );
            }
        }
    }
}
