/*
 * Copies the nodes lying between two elements into a new DocumentTree, from from's last child node
 * up to but not including to's first child node. Start nodes are recreated with their attributes
 * and text pieces with their text, and other node kinds are dropped. Returns null when either
 * bound is null.
 */
package unnamed;

public class RangeCopier
{

    public static NodeSequence copyNodes( TreeNode from, TreeNode to )
    {
        NodeSequence result;
        if ( from != null && to != null )
        {
            result = new DocumentTree();
            // The copy is skipped, leaving an empty tree, only when to is both from's end and
            // from's last child node.
            if ( from.getEnd() != to || from.getLastChildNode() != to )
            {
                NodeCursor target = new NodeCursor( result );
                NodeCursor source = new NodeCursor( from.getLastChildNode() );
                for ( NodeCursor stop = new NodeCursor( to.getFirstChildNode() ); !source.isSameNode( stop ); source.moveNext() )
                {
                    TreeNode current = source.getNode();
                    OfficeElement copy;
                    // Stepping the target back after each new element, and forward at each END
                    // source node, keeps the target's nesting in step with the source's.
                    if ( current.getKind().getKind() == NodeKind.START )
                    {
                        copy = result.createNode( target, current.getKind() );
                        int count = current.getAttributeCount();
                        for ( int index = 0; index < count; ++index )
                        {
                            Attribute attribute = current.getAttributeAt( index );
                            copy.setAttribute( attribute.getKey(), attribute.getValue() );
                        }
                        target.movePrev();
                    }
                    else if ( current.getKind().getKind() == NodeKind.END )
                    {
                        target.moveNext();
                    }
                    else if ( ElementType.P2006_PIECE.equals( current.getKind() ) )
                    {
                        TextPiece piece = new TextPiece( target );
                        piece.setText( ( (TextPiece) source.getNode() ).getText() );
                    }
                }
            }
        }
        else
        {
            result = null;
        }
        return result;
    }

}
