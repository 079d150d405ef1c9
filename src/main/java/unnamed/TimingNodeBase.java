/*
 * Shared base for timing nodes that forwards the cursor and element kind.
 */
package unnamed;

public class TimingNodeBase extends OfficeElement
{
    public TimingNodeBase(NodeCursor writer, ElementType type)
    {
        super(writer, type);
    }
}
