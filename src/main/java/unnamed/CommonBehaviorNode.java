/*
 * Element created as a P2006_CBHVR node at the cursor, with no extra state.
 */
package unnamed;

public final class CommonBehaviorNode extends OfficeElement
{
    public CommonBehaviorNode(NodeCursor writer)
    {
        super(writer, ElementType.P2006_CBHVR);
    }
}
