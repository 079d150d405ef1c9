/*
 * Time node list created as a P2006_TNLST element at the cursor.
 */
package unnamed;

public final class TimeNodeList extends TimeListBase
{
    public TimeNodeList(NodeCursor writer)
    {
        super(writer, ElementType.P2006_TNLST);
    }
}
