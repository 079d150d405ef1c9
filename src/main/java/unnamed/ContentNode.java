/*
 * Shape element that can be built with the default kind or an explicit element kind.
 */
package unnamed;

public class ContentNode extends ShapeElement
{
    public ContentNode(NodeCursor writer)
    {
        super(writer);
    }
    public ContentNode(NodeCursor writer, ElementType type)
    {
        super(writer, type);
    }
}
