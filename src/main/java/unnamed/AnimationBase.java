/*
 * Shared base for animation nodes that passes the cursor and element kind upward.
 */
package unnamed;

public class AnimationBase extends TimingNodeBase
{
    public AnimationBase(NodeCursor writer, ElementType type)
    {
        super(writer, type);
    }
}
