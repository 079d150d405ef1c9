/*
 * Element node created with kind P2006_TGTEL at the cursor.
 */
package unnamed;

public final class TargetElementNode extends OfficeElement
{
    public TargetElementNode(NodeCursor writer)
    {
        super(writer, ElementType.P2006_TGTEL);
    }
}
