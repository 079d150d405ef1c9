/*
 * Timing node created as a P2006_SEQ element at the cursor.
 */
package unnamed;

public final class SequentialNode extends TimingNodeBase
{
    public SequentialNode(NodeCursor writer)
    {
        super(writer, ElementType.P2006_SEQ);
    }
}
