/*
 * Timing node created as a P2006_PAR element at the cursor.
 */
package unnamed;

public final class ParallelNode extends TimingNodeBase
{
    public ParallelNode(NodeCursor writer)
    {
        super(writer, ElementType.P2006_PAR);
    }
}
