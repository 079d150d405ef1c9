/*
 * Animation node created as a P2006_SET element at the cursor.
 */
package unnamed;

public final class SetNode extends AnimationBase
{
    public SetNode(NodeCursor writer)
    {
        super(writer, ElementType.P2006_SET);
    }
}
