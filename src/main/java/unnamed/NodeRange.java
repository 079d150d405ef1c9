/*
 * Holds a start and an end element and copies the nodes they span into a new tree. reportIssue
 * logs a code and message and always returns null.
 */
package unnamed;

public final class NodeRange
{
    private OfficeElement startNode;
    private OfficeElement endNode;

    public NodeRange( OfficeElement startNode, OfficeElement endNode )
    {
        this.startNode = startNode;
        this.endNode = endNode;
    }

    public static NodeRange reportIssue( int code, String message )
    {
        BitmapLoader.getInstance().getLog().report( code, message );
        return null;
    }

    public final NodeSequence copyContent()
    {
        DocumentTree content = new DocumentTree();
        // The stop bound is the node after endNode's end node, so the copy includes endNode's
        // whole subtree.
        this.startNode.getTree().createNode( new NodeCursor( content ), this.startNode, this.endNode.getEnd().getNext() );
        return content;
    }

}
