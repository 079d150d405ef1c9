/*
 * Writes an anim element for an effect node's AnimNode, with the calculation mode and value type
 * as attributes. It then writes either plain by, from and to attributes or, when a
 * time-animated-value list exists, a tavLst of keyframes after the shared behavior output. Each
 * keyframe carries a scaled time, an optional formula and an optional typed value. The stack is
 * rewound to the anim element before the list, and to the list before each entry, so entries do
 * not nest in one another.
 */
package unnamed;

public final class AnimTranslator extends TimingTranslator
{
    AnimTranslator(BuildContext buildContext, IdAllocator idAllocator)
    {
        super(buildContext, idAllocator);
    }

    @Override
    public final void translate( TimeNode timeNode, ElementStack elemStack )
    {
        if ( timeNode instanceof EffectNode )
        {
            EffectNode effectNode = (EffectNode) timeNode;
            TagElement timePElem = builder.addElement( elemStack,
                    TimingTag.P2006_ANIM );

            AnimNode animNode = (AnimNode) effectNode.getBehavior();
            AnimTavList tavList = animNode.getTavList();
            AnimTiming timing = animNode.getAnimTiming();

            String calcMode = null;

            {
                TimingAttribute attr = TimingAttribute.PR_P2006_ANIM_CALCMODE;
                // Calculation mode codes 0, 1 and 2 map to discrete, lin and fmla; any other code
                // leaves calcMode null, and that null is still passed to setAttribute.
                switch ( timing.getCalcMode() )
                {
                    case 0:
                        calcMode = "discrete";
                        break;
                    case 1:
                        calcMode = "lin";
                        break;
                    case 2:
                        calcMode = "fmla";
                        break;
                }
                timePElem.setAttribute( attr, calcMode );
            }

            String valueType = null;

            {
                TimingAttribute attr = TimingAttribute.PR_P2006_ANIM_VALUETYPE;
                // Value type codes 0, 1 and 2 map to str, num and clr, and other codes pass null
                // on in the same way.
                switch ( timing.getValueType() )
                {
                    case 0:
                        valueType = "str";
                        break;
                    case 1:
                        valueType = "num";
                        break;
                    case 2:
                        valueType = "clr";
                        break;
                }
                timePElem.setAttribute( attr, valueType );
            }

            // The by, from and to attributes are written only when there is no keyframe list, and
            // each is gated by its own flag in the timing record.
            if ( null == tavList )
            {
                if ( timing.hasByValue() ) {
                    StringValue byValue = animNode.getByValue();
                    timePElem.setAttribute(TimingAttribute.PR_P2006_ANIM_BY, byValue.getValue());
                }

                if ( timing.hasFromValue() )
                {
                    StringValue fromValue = animNode.getFromValue();
                    timePElem.setAttribute(TimingAttribute.PR_P2006_ANIM_FROM, fromValue.getValue());
                }

                if ( timing.hasToValue() )
                {
                    StringValue toValue = animNode.getToValue();
                    timePElem.setAttribute(TimingAttribute.PR_P2006_ANIM_TO, toValue.getValue());
                }
            }

            elemStack.push();
            NodeTranslator nodeTranslator = new NodeTranslator( builder, context );
            nodeTranslator.translateBehavior( effectNode, animNode.getBehaviorTiming(), elemStack );

            // Rewinds to the anim element's level so the tavLst added next is not placed inside
            // the behavior output.
            elemStack.popTo( timePElem.getLevel() );

            tavList = animNode.getTavList();
            if ( null != tavList )
            {
                TagElement timElem = builder.addElement( elemStack, TimingTag.P2006_TAVLST );
                // An empty entries array still writes an empty tavLst.
                AnimTavList.Entry[] entries = tavList.getEntries();
                TagElement timePElem1 = null;
                for ( AnimTavList.Entry entry : entries )
                {
                    // Each entry restarts from the tavLst's recorded level, so a keyframe never
                    // lands inside the previous keyframe's value elements.
                    elemStack.popTo( timElem.getLevel() );
                    timePElem1 = builder.addElement( elemStack,
                            TimingTag.P2006_TAV );
                    AnimTav tav = entry.getTav();
                    StringValue formlua = entry.getFormula();
                    AnimValue value = entry.getAnimValue();

                    // Times outside 0-1000 are dropped rather than clamped, so the entry gets no
                    // tm attribute; a time of 250 becomes 25000.
                    int tm = tav.getTime();
                    if ( tm >= 0 && tm <= 1000 )

                    {
                        // translate from the scale to the
                        // 0-100000 scale in the schema
                        tm = 100 * tm;

                        timePElem1.setAttribute(TimingAttribute.PR_P2006_TAV_TM, tm);
                    }

                    // A formula is written only when both the StringValue and its text are
                    // non-null.
                    if ( null != formlua )
                    {
                        String fmlaaVal = formlua.getValue();
                        if ( null != fmlaaVal )
                        {
                            timePElem1.setAttribute(TimingAttribute.PR_P2006_TAV_FMLA,
                                    fmlaaVal);
                        }
                    }

                    // A value becomes a val element with one typed child chosen by its runtime
                    // class, and any other AnimValue type leaves val empty. The two pushes put val
                    // under the tav and the typed child under val.
                    if ( null != value )
                    {
                        elemStack.push();
                        TagElement timElem1 = builder.addElement(elemStack,
                                TimingTag.P2006_VAL);
                        elemStack.push();

                        if ( value instanceof StringValue )
                        {
                            timElem1 = builder.addElement( elemStack,
                                    TimingTag.P2006_STRVAL );
                            timElem1.setAttribute( TimingAttribute.PR_P2006_STRVAL_VAL, value.getValue() );
                        }
                        else if ( value instanceof BoolValue )
                        {
                            timElem1 = builder.addElement( elemStack,
                                    TimingTag.P2006_BOOLVAL );
                            timElem1.setAttribute( TimingAttribute.PR_P2006_BOOLVAL_VAL, value.getValue() );
                        }
                        else if ( value instanceof IntValue )
                        {
                            timElem1 = builder.addElement( elemStack,
                                    TimingTag.P2006_INTVAL );
                            timElem1.setAttribute( TimingAttribute.PR_P2006_INTVAL_VAL, value.getValue() );
                        }
                        else if ( value instanceof FloatValue )
                        {
                            timElem1 = builder.addElement( elemStack,
                                    TimingTag.P2006_FLTVAL );
                            timElem1.setAttribute( TimingAttribute.PR_P2006_FLTVAL_VAL, value.getValue() );
                        }
                    }
                }
            }
        }
    }
}
