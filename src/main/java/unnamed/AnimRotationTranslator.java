/*
 * Writes an animRot element for an effect node, with by, from and to angle attributes read as
 * float bits, then pushes into it so NodeTranslator writes the shared behavior output as the
 * element's content.
 */
package unnamed;

public final class AnimRotationTranslator extends TimingTranslator
{
    AnimRotationTranslator(BuildContext buildContext, IdAllocator idAllocator)
    {
        super(buildContext, idAllocator);
    }

    @Override
    public final void translate( TimeNode timeNode, ElementStack elemStack )
    {
        // Non-effect nodes produce no output.
        if ( timeNode instanceof EffectNode )
        {
            EffectNode effectNode = (EffectNode) timeNode;
            TagElement timePElem = builder.addElement( elemStack,
                    TimingTag.P2006_ANIMROT );

            AnimRotNode animRotNode = (AnimRotNode) effectNode.getBehavior();

            AnimRotParams animRotParams = animRotNode.getRotationParams();
            if ( animRotParams.hasBy() )
            {
                float byValue = Float.intBitsToFloat( animRotParams
                        .getByAngle() );
                // The multiply applies before the cast, so fractional degrees are kept
                // in the scaled value. From and to follow the same rule.
                timePElem.setAttribute( TimingAttribute.PR_P2006_ANIMROT_BY, (int) ( byValue * 60000 ));

            }

            if ( animRotParams.hasFromAngle() )
            {
                float fromValue = Float.intBitsToFloat( animRotParams
                        .getFromAngle() );
                timePElem.setAttribute( TimingAttribute.PR_P2006_ANIMROT_FROM, (int) ( fromValue * 60000 ) );
            }

            if ( animRotParams.hasTo() )
            {
                float toValue = Float.intBitsToFloat( animRotParams
                        .getToAngle() );
                timePElem.setAttribute( TimingAttribute.PR_P2006_ANIMROT_TO, (int) ( toValue * 60000 ) );
            }

            elemStack.push();
            NodeTranslator nodeTranslator = new NodeTranslator( builder, context );
            nodeTranslator.translateBehavior( effectNode, animRotNode.getTimingNode(), elemStack );
        }
    }
}
