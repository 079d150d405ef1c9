/*
 * Writes a bldLst element for a build-list node that has children. Each paragraph-build child adds
 * one bldP element carrying shape id, group id, background flag and build type. Children of other
 * types are skipped.
 */
package unnamed;

public final class BuildListTranslator extends TimingTranslator
{
    /**
     * Unlike the other timing translators here, this one is built without an IdAllocator.
     */
    BuildListTranslator(BuildContext buildContext)
    {
        super( buildContext );
    }

    @Override
    public final void translate( TimeNode timeNode, ElementStack stack )
    {
        if ( timeNode instanceof BuildListNode )
        {
            TimeNode[] childTimeNodes = ( (BuildListNode) timeNode ).getChildren();

            // A null or empty child array writes nothing, not even an empty bldLst.
            if ( null != childTimeNodes
                    && childTimeNodes.length > 0 )
            {
                TagElement timElem = builder.addElement( stack, TimingTag.P2006_BLDLST );

                for ( TimeNode node : childTimeNodes )
                {
                    // Rewinds to the bldLst's recorded level before each child, so each bldP is
                    // added at the same depth instead of inside the previous one.
                    stack.popTo( timElem.getLevel() );

                    if ( node instanceof BuildParagraphNode )
                    {
                        BuildParagraphNode buildParaNode = (BuildParagraphNode) node;

                        BuildTarget buildTarget = buildParaNode.getTarget();

                        TagElement timPElem = builder.addElement( stack,
                                TimingTag.P2006_BLDP );
                        timPElem.setAttribute( TimingAttribute.PR_P2006_BLDP_SPID, buildTarget.getShapeId() );
                        timPElem.setAttribute( TimingAttribute.PR_P2006_BLDP_GRPID, buildTarget.getGroupId() );

                        BuildParams buildParam = buildParaNode.getParams();
                        timPElem.setAttribute( TimingAttribute.PR_P2006_BLDP_ANIMBG, buildParam.getAnimBackground() );

                        String buildValue = null;
                        // Build types 0, 1, 2 and 3 map to allAtOnce, p, cust and whole; any other
                        // code leaves the build attribute unset.
                        switch ( buildParam.getBuildType() )
                        {
                            case 0:
                                buildValue = "allAtOnce";
                                break;
                            case 2:
                                buildValue = "cust";
                                break;
                            case 1:
                                buildValue = "p";
                                break;
                            case 3:
                                buildValue = "whole";
                                break;
                        }

                        if ( null != buildValue )
                        {
                            timPElem.setAttribute( TimingAttribute.PR_P2006_BLDP_BUILD, buildValue );
                        }
                    }
                }
            }
        }
    }
}
