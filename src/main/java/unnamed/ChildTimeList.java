/*
 * Time node list created as a P2006_CHILDTNLST element at the cursor.
 */
package unnamed;

public final class ChildTimeList extends TimeListBase
{
    public ChildTimeList(NodeCursor writer)
    {
        super(writer, ElementType.P2006_CHILDTNLST);
    }
}
