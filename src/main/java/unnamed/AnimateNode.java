/*
 * Animation timing node created as a P2006_ANIM element at the cursor.
 */
package unnamed;

public final class AnimateNode extends AnimationBase
{
    public AnimateNode(NodeCursor writer)
    {
        super(writer, ElementType.P2006_ANIM);
    }
}
