/*
 * Writes an animMotion element for an effect node. It writes the shared behavior output first,
 * then origin and path attributes, then attributes decoded from the timing node's extension list.
 * A rotation-center child follows, and finally the by, from and to point children. The two flag
 * fields link the extension loop to the zero defaults after it, so the loop must run before those
 * defaults. writeRotationCenter reuses the first rCtr child, so x and y end up on one element
 * whichever is written first.
 */
package unnamed;

public final class AnimMotionTranslator extends TimingTranslator
{
    /**
     * Set when extension 8 (x) or 9 (y) supplies a rotation-center coordinate, and read after the
     * loop to decide which coordinates get a zero default.
     */
    private boolean prot_rotCenX;
    private boolean prot_rotCenY;

    AnimMotionTranslator(BuildContext buildContext, IdAllocator idAllocator)
    {
        super(buildContext, idAllocator);
    }

    @Override
    public final void translate( TimeNode timeNode, ElementStack elemStack )
    {
        if ( timeNode instanceof EffectNode )
        {
            AnimMotionParams animMotionParams;

            EffectNode effectNode = (EffectNode) timeNode;
            TagElement timePElem = builder.addElement( elemStack,
                    TimingTag.P2006_ANIMMOTION );

            AnimMotionNode animMotionNode = (AnimMotionNode) effectNode.getBehavior();
            animMotionParams = animMotionNode.getMotionParams();

            elemStack.push();
            NodeTranslator nodeTranslator = new NodeTranslator( builder, context );
            nodeTranslator.translateBehavior( effectNode, animMotionNode.getBehaviorTiming(), elemStack );

            animMotionParams = animMotionNode.getMotionParams();

            if ( animMotionParams.hasOrigin() )
            {
                int origin = animMotionParams.getOrigin();

                // Origin 2 writes layout, 0 and 1 both write parent, and any other value leaves
                // the attribute unset.
                switch ( origin )
                {
                    case 2:
                        timePElem.setAttribute(TimingAttribute.PR_P2006_ANIMMOTION_ORIGIN, "layout");
                        break;
                    case 0:
                    case 1:
                        timePElem.setAttribute(TimingAttribute.PR_P2006_ANIMMOTION_ORIGIN, "parent");
                        break;
                }
            }

            // The path attribute needs both the parameter flag and a non-null path value.
            if ( animMotionParams.hasPath() )
            {
                StringValue pathValue = animMotionNode.getPath();
                if ( null != pathValue )
                {
                    timePElem.setAttribute(TimingAttribute.PR_P2006_ANIMMOTION_PATH,
                            pathValue.getValue());
                }
            }

            AnimTimingNode animTimingNode = animMotionNode.getBehaviorTiming();
            ExtensionList extenList = null;
            prot_rotCenX = false;
            prot_rotCenY = false;
            // With no timing node or no extension list, neither flag is set here and both
            // rotation-center coordinates default to zero.
            if ( null != animTimingNode )
            {
                extenList = animTimingNode.getExtensions();
                if ( null != extenList )
                {
                    for ( Extension extension : extenList.getItems() )
                    {
                        int extIdentifier = extension.getId();

                        // Extension 3 is used only when the parameters flag a path edit mode. Its
                        // first byte, read signed, selects fixed (0) or relative (1), and other
                        // values write nothing.
                        if ( extIdentifier == 3 && animMotionParams.hasPathEditMode() )
                        {
                            int argument = extension.getValue()[0];

                            if ( argument == 0 )
                            {
                                timePElem.setAttribute( TimingAttribute.PR_P2006_ANIMMOTION_PATHEDITMODE, "fixed" );

                            }
                            else if (argument == 1)
                            {
                                timePElem.setAttribute( TimingAttribute.PR_P2006_ANIMMOTION_PATHEDITMODE, "relative" );
                            }
                        }
                        else if (extIdentifier == 10 && animMotionParams.hasPointsTypes())
                        {
                            // Extension 10 holds UTF-16LE text. An empty value or a lone NUL
                            // decodes to null and is skipped; otherwise the trimmed text becomes
                            // ptsTypes.
                            String ptsTypes = ValueDecoder.readTrimmedString( extension.getValue() );
                            if (ptsTypes != null)
                            {
                                timePElem.setAttribute(
                                        TimingAttribute.PR_P2006_ANIMMOTION_PTSTYPES,
                                        ptsTypes);
                            }
                        }
                        else if (extIdentifier == 7)
                        {
                            // The rotation angle float is scaled before the cast, so 45.7
                            // becomes 2742000.
                            float value = ValueDecoder.readFloatLE(extension
                                    .getValue());
                            timePElem.setAttribute(
                                    TimingAttribute.PR_P2006_ANIMMOTION_RANG,
                                    (int) ( value * 60000 ));
                        }
                        else if (extIdentifier == 8)
                        {
                            // Extensions 8 and 9 each need at least four bytes and write the x and
                            // y rotation-center coordinates.
                            prot_rotCenX = true;
                            float value = ValueDecoder.readFloatLE(extension
                                    .getValue());
                            writeRotationCenter( timePElem, value, TimingAttribute.PR_P2006_RCTR_X );
                        }
                        else if (extIdentifier == 9)
                        {
                            prot_rotCenY = true;
                            float value = ValueDecoder.readFloatLE(extension
                                    .getValue());
                            writeRotationCenter( timePElem, value, TimingAttribute.PR_P2006_RCTR_Y );
                        }
                    }
                }
            }

            // Write a zero rotation center for any coordinate
            // that was not given

            if ( false == prot_rotCenX )
            {
                // x
                writeRotationCenter( timePElem, 0f, TimingAttribute.PR_P2006_RCTR_X );
            }

            if ( false == prot_rotCenY )
            {
                // y
                writeRotationCenter( timePElem, 0f, TimingAttribute.PR_P2006_RCTR_Y );
            }

            // By, from and to each rewind the stack to the animMotion level first, so the three
            // points are added side by side. Each coordinate is stored as raw float bits, then
            // reinterpreted, multiplied by 1000 and rounded: 2.5 becomes 2500 and 0.75 becomes
            // 750.
            if ( animMotionParams.hasBy() )
            {
                elemStack.popTo( timePElem.getLevel() );
                TagElement timPElem = builder.addElement( elemStack,
                        TimingTag.P2006_BY );

                float x = Float.intBitsToFloat( animMotionParams.getByX() );
                float y = Float.intBitsToFloat( animMotionParams.getByY() );

                timPElem.setAttribute( TimingAttribute.PR_P2006_BY_X, Math.round( x * 1000 ) );
                timPElem.setAttribute( TimingAttribute.PR_P2006_BY_Y, Math.round( y * 1000 ) );
            }

            if ( animMotionParams.hasFrom() )
            {
                elemStack.popTo( timePElem.getLevel() );
                TagElement timPElem = builder.addElement( elemStack,
                        TimingTag.P2006_FROM );

                float x = Float.intBitsToFloat( animMotionParams.getFromX() );
                float y = Float.intBitsToFloat( animMotionParams.getFromY() );

                timPElem.setAttribute( TimingAttribute.PR_P2006_FROM_X, Math.round( x * 1000 ) );
                timPElem.setAttribute( TimingAttribute.PR_P2006_FROM_Y, Math.round( y * 1000 ) );
            }

            if ( animMotionParams.hasTo() )
            {
                elemStack.popTo( timePElem.getLevel() );
                TagElement timPElem = builder.addElement( elemStack,
                        TimingTag.P2006_TO );

                float x = Float.intBitsToFloat( animMotionParams.getToX() );
                float y = Float.intBitsToFloat( animMotionParams.getToY() );

                timPElem.setAttribute( TimingAttribute.PR_P2006_TO_X, Math.round( x * 1000 ) );
                timPElem.setAttribute( TimingAttribute.PR_P2006_TO_Y, Math.round( y * 1000 ) );
            }
        }
    }

    /**
     * Finds the first rCtr child of the animMotion element, or creates one through that element's
     * own builder with a fresh stack at its level. It then sets one coordinate scaled by 100000,
     * so 0.5 gives 50000.
     */
    private static void writeRotationCenter( TagElement timePElem, float x,
            TimingAttribute attr )
    {
        Element animRotCtrXElem = timePElem.getChild( TimingTag.P2006_RCTR, 0 );

        if ( null == animRotCtrXElem )
        {
            animRotCtrXElem = timePElem
                    .getBuilder()
                    .addElement( new ElementStack( timePElem.getLevel() ),
                            TimingTag.P2006_RCTR );
        }

        animRotCtrXElem.setAttribute( attr, (int) ( x * 100000f ) );
    }
}
