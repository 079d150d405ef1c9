/*
 * Copies the flat sequence of start nodes, end nodes and text pieces of a shape or node range into
 * a new DocumentTree, carrying over each start node's attributes. copyRange also checks whether
 * its start is a placeholder shape whose range holds non-empty text. If it does, copyRange
 * remembers the latest run, text body, paragraph and shape as each opens. When each one closes,
 * copyRange writes values read from the source node's part holder onto the copy: run formatting,
 * body insets and list-style defaults, paragraph alignment, and shape offset and size. copyPlain
 * does only the structural copy, bounded by the shape's own end node.
 */
package unnamed;

public final class ParagraphCopier
{

    /**
     * Returns the node's attribute for key. When create is true, value is stored first: if the
     * lookup came back empty, a new attribute is set and read back, otherwise the existing one is
     * overwritten in place. With create false this is only a lookup, and every caller here passes
     * true.
     */
    private static Attribute getOrSetAttribute( TreeNode node, PropertyKey key, Object value, boolean create )
    {
        Attribute attribute = node.getAttribute( key );
        if ( create )
        {
            if ( attribute.empty() )
            {
                node.setAttribute( key, value );
                attribute = node.getAttribute( key );
            }
            else
            {
                attribute.setValue( value );
            }
        }
        return attribute;
    }

    /**
     * Walks forward from the shape in document order, so nested descendants are reached as well as
     * direct children, and returns the first P2006_PH met. The walk stops at the shape's end node
     * or at the last node of the sequence. A node that is not P2006_SP, or a shape with no
     * placeholder, yields null.
     */
    private static TreeNode findPlaceholder( TreeNode shape )
    {
        if ( shape.getKind().equals( ElementType.P2006_SP ) )
        {
            NodeCursor cursor = new NodeCursor( shape );
            TreeNode current = cursor.getNode();
            EndNode end = shape.getEnd();
            while ( !cursor.isLast() && !current.equals( end ) )
            {
                switch ( current.getKind() )
                {
                    case P2006_PH:
                    {
                        return current;
                    }
                    default:
                    {
                        cursor.moveNext();
                        current = cursor.getNode();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first child of the given type. When there is none, a new start node and its
     * paired end node are inserted just after the parent's start node, so the new empty element
     * becomes the parent's first child.
     */
    private static TreeNode getOrAddChild( TreeNode parent, ElementType type )
    {
        TreeNode child = parent.getChildAt( type, 0 );
        if ( child == null )
        {
            NodeCursor cursor = new NodeCursor( parent );
            cursor.moveNext();
            child = NodeFactory.obtainNode( cursor, type, (OfficeElement) null );
            NodeFactory.obtainNode( cursor, ElementType.ENDNODE, (OfficeElement) child );
        }
        return child;
    }

    /**
     * Copies the nodes from start up to last. When start is a placeholder shape that holds text,
     * the run, body, paragraph and shape properties are written explicitly onto the copy.
     */
    public final NodeSequence copyRange( TreeNode start, TreeNode last )
    {
        boolean hasText = false;
        // Only a start that holds a placeholder is scanned for text. Otherwise hasText stays false
        // and the result is a structural copy with attributes only.
        if ( findPlaceholder( start ) != null )
        {
            NodeCursor scan = new NodeCursor( start );
            hasText = false;
            // The scan stops on last without examining it, and one piece with non-empty text is
            // enough to set hasText.
            while ( !scan.getNode().equals( last ) )
            {
                TreeNode scanned = scan.getNode();
                if ( scanned.getKind().equals( ElementType.P2006_PIECE ) )
                {
                    String text = ( (TextPiece) scanned ).getText();
                    if ( text != null && !text.equals( "" ) )
                    {
                        hasText = true;
                        break;
                    }
                }
                scan.moveNext();
            }
        }
        // Each group tracks the most recently opened run, text body or paragraph: the source node,
        // its end node (used to spot when it closes) and the copy. Opening another element of the
        // same kind replaces the earlier one.
        TreeNode runSource = null;
        EndNode runEnd = null;
        TreeNode runCopy = null;
        TreeNode shapeCopy = null;
        TreeNode bodySource = null;
        EndNode bodyEnd = null;
        TreeNode bodyCopy = null;
        TreeNode paragraphSource = null;
        EndNode paragraphEnd = null;
        TreeNode paragraphCopy = null;
        DocumentTree result = new DocumentTree();
        NodeCursor source = new NodeCursor( start );
        NodeCursor target = new NodeCursor( result );
        TreeNode current = source.getNode();
        // Collects a body-level default from the first run whose copy lacks an explicit font size.
        // fontSize is reset to 0 whenever a text body opens, and zero means nothing has been
        // captured yet.
        int fontSize = 0;
        ColorValue fontColor = ColorValue.none();
        // The walk includes start itself and ends after copying last, or at the end of the
        // sequence if last is never met.
        while ( !source.isLast() )
        {
            ElementType kind = current.getKind();
            TreeNode copy;
            if ( ElementType.P2006_PIECE.equals( kind ) )
            {
                // Text pieces are rebuilt at the target cursor with the same text instead of going
                // through the node factory.
                TextPiece piece = new TextPiece( target );
                piece.setText( ( (TextPiece) current ).getText() );
            }
            else
            {
                if ( ElementType.ENDNODE.equals( kind ) )
                {
                    // Peeks at the last node written and then moves forward again to restore the
                    // write position. The element to close is derived from that node: from an end
                    // node the code goes two parents up, from an atom one parent up, and a start
                    // node is closed as is, which leaves it empty.
                    copy = target.movePrev().getNode();
                    target.moveNext();
                    if ( copy.isEnd() )
                    {
                        copy = copy.getParent().getParent();
                    }
                    else if ( copy.isAtom() )
                    {
                        copy = copy.getParent();
                    }
                    NodeFactory.obtainNode( target, ElementType.ENDNODE, (OfficeElement) copy );
                    // The property writes happen only as the matching source element closes. By
                    // then all its children exist on the copy, and the model values override any
                    // attributes copied earlier.
                    if ( hasText )
                    {
                        // Matching on runEnd limits this to the run recorded when it opened.
                        if ( ElementType.A2006_R.equals( copy.getKind() ) && current.equals( runEnd ) )
                        {
                            ModelNode runModel = runSource.getPartHolder();
                            if ( runModel instanceof GlyphRun )
                            {
                                TextCursor runProps = new TextCursor( (OfficeElement) runCopy );
                                // The size check runs before setFontSize below. Example: a body
                                // with runs sized 1800 and 2400, where the first copy has no size
                                // attribute, captures 1800 and its FontRef colour. The second run
                                // is skipped because fontSize is no longer 0.
                                if ( runProps.getFontSize() == null && fontSize == 0 )
                                {
                                    fontSize = ( (GlyphRun) runModel ).getFontSize();
                                    DefaultColors firstFill = ( (GlyphRun) runModel ).getFillProperties().getFillColor();
                                    if ( firstFill instanceof FontRef )
                                    {
                                        fontColor = ( (FontRef) firstFill ).getColor();
                                    }
                                }
                                // Italic, underline, size and colour are written explicitly on
                                // every run copy. A fill that is not a FontRef writes
                                // ColorValue.none().
                                runProps.setItalic( ( (GlyphRun) runModel ).getItalic() );
                                runProps.setUnderline( ( (GlyphRun) runModel ).getUnderline() );
                                runProps.setFontSize( ( (GlyphRun) runModel ).getFontSize() );
                                DefaultColors runFill = ( (GlyphRun) runModel ).getFillProperties().getFillColor();
                                if ( runFill instanceof FontRef )
                                {
                                    runProps.setColor( ( (FontRef) runFill ).getColor() );
                                }
                                else
                                {
                                    runProps.setColor( ColorValue.none() );
                                }
                            }
                        }
                        // A body closes after all its runs, so fontSize already holds the captured
                        // size when the list-style default is written below.
                        if ( ElementType.P2006_TXBODY.equals( copy.getKind() ) && current.equals( bodyEnd ) )
                        {
                            // bodyPr and normAutofit are ensured even when the part holder is not
                            // a TextBodyProperties.
                            TreeNode bodyProps = getOrAddChild( bodyCopy, ElementType.A2006_BODYPR );
                            getOrAddChild( bodyProps, ElementType.A2006_NORMAUTOFIT );
                            ModelNode bodyModel = bodySource.getPartHolder();
                            if ( bodyModel instanceof TextBodyProperties )
                            {
                                VerticalAlignment anchor = ( (TextBodyProperties) bodyModel ).getAnchor();
                                if ( anchor != null )
                                {
                                    getOrSetAttribute( bodyProps, PropertyKey.PR_A2006_BODYPR_ANCHOR, anchor, true );
                                }
                                // Anchor, direction and wrap are written only when non-null, but
                                // anchor centre is always written.
                                getOrSetAttribute( bodyProps, PropertyKey.PR_A2006_BODYPR_ANCHORCTR, ( (TextBodyProperties) bodyModel ).getAnchorCenter(), true );
                                TextDirection direction = ( (TextBodyProperties) bodyModel ).getTextDirection();
                                if ( direction != null )
                                {
                                    getOrSetAttribute( bodyProps, PropertyKey.PR_A2006_BODYPR_VERT, direction, true );
                                }
                                // Insets are written only when positive and rotation only when
                                // non-zero, so a zero model value leaves any copied attribute
                                // untouched.
                                int value = ( (TextBodyProperties) bodyModel ).getLeftInset();
                                if ( value > 0 )
                                {
                                    getOrSetAttribute( bodyProps, PropertyKey.PR_A2006_BODYPR_LINS, value, true );
                                }
                                value = ( (TextBodyProperties) bodyModel ).getRightInset();
                                if ( value > 0 )
                                {
                                    getOrSetAttribute( bodyProps, PropertyKey.PR_A2006_BODYPR_RINS, value, true );
                                }
                                value = ( (TextBodyProperties) bodyModel ).getTopInset();
                                if ( value > 0 )
                                {
                                    getOrSetAttribute( bodyProps, PropertyKey.PR_A2006_BODYPR_TINS, value, true );
                                }
                                value = ( (TextBodyProperties) bodyModel ).getBottomInset();
                                if ( value > 0 )
                                {
                                    getOrSetAttribute( bodyProps, PropertyKey.PR_A2006_BODYPR_BINS, value, true );
                                }
                                value = ( (TextBodyProperties) bodyModel ).getRotation();
                                if ( value != 0 )
                                {
                                    getOrSetAttribute( bodyProps, PropertyKey.PR_A2006_BODYPR_ROT, value, true );
                                }
                                GlowShape wrap = ( (TextBodyProperties) bodyModel ).getWrap();
                                if ( wrap != null )
                                {
                                    getOrSetAttribute( bodyProps, PropertyKey.PR_A2006_BODYPR_WRAP, wrap, true );
                                }
                                // A body default is written only if a run supplied a positive
                                // size. lstStyle, lvl1pPr and defRPr are then found or created in
                                // turn.
                                if ( fontSize > 0 )
                                {
                                    TreeNode listStyle = bodyCopy.getChildAt( ElementType.A2006_LSTSTYLE, 0 );
                                    NodeCursor insertAt;
                                    // A new lstStyle goes directly after bodyPr. The cursor walks
                                    // from bodyPr's start onto its end node and then one step
                                    // further, so the insert lands after bodyPr's subtree.
                                    if ( listStyle == null )
                                    {
                                        insertAt = new NodeCursor( bodyProps );
                                        while ( !insertAt.getNode().equals( bodyProps.getEnd() ) )
                                        {
                                            insertAt.moveNext();
                                        }
                                        insertAt.moveNext();
                                        listStyle = NodeFactory.obtainNode( insertAt, ElementType.A2006_LSTSTYLE, (OfficeElement) null );
                                        NodeFactory.obtainNode( insertAt, ElementType.ENDNODE, (OfficeElement) listStyle );
                                    }
                                    TreeNode levelOne = listStyle.getChildAt( ElementType.A2006_LVL1PPR, 0 );
                                    // Missing lvl1pPr and defRPr elements are inserted as the
                                    // first child of their parent.
                                    if ( levelOne == null )
                                    {
                                        insertAt = new NodeCursor( listStyle );
                                        insertAt.moveNext();
                                        levelOne = NodeFactory.obtainNode( insertAt, ElementType.A2006_LVL1PPR, (OfficeElement) null );
                                        NodeFactory.obtainNode( insertAt, ElementType.ENDNODE, (OfficeElement) levelOne );
                                    }
                                    TreeNode defaultRun = levelOne.getChildAt( ElementType.A2006_DEFRPR, 0 );
                                    if ( defaultRun == null )
                                    {
                                        NodeCursor runInsertAt = new NodeCursor( levelOne );
                                        runInsertAt.moveNext();
                                        defaultRun = NodeFactory.obtainNode( runInsertAt, ElementType.A2006_DEFRPR, (OfficeElement) null );
                                        NodeFactory.obtainNode( runInsertAt, ElementType.ENDNODE, (OfficeElement) defaultRun );
                                    }
                                    // Kern is always set to the fixed value 1200. A
                                    // solidFill/srgbClr is added only when a FontRef colour was
                                    // captured, holding that colour's string form.
                                    getOrSetAttribute( defaultRun, PropertyKey.PR_A2006_TXCPR_SZ, fontSize, true );
                                    getOrSetAttribute( defaultRun, PropertyKey.PR_A2006_TXCPR_KERN, 1200, true );
                                    if ( !fontColor.equals( ColorValue.none() ) )
                                    {
                                        TreeNode colorNode = getOrAddChild( defaultRun, ElementType.A2006_SOLIDFILL );
                                        colorNode = getOrAddChild( colorNode, ElementType.A2006_SRGBCLR );
                                        getOrSetAttribute( colorNode, PropertyKey.PR_A2006_SRGBCLR_VAL, fontColor.toString(), true );
                                    }
                                }
                            }
                        }
                        if ( ElementType.A2006_P.equals( copy.getKind() ) && current.equals( paragraphEnd ) )
                        {
                            // pPr is ensured on every closing paragraph. Alignment is added only
                            // from an EmbeddedNode model whose alignment is non-null.
                            TreeNode paragraphProps = getOrAddChild( paragraphCopy, ElementType.A2006_PPR );
                            ModelNode paragraphModel = paragraphSource.getPartHolder();
                            if ( paragraphModel instanceof EmbeddedNode )
                            {
                                TextAlignment alignment = ( (EmbeddedNode) paragraphModel ).getStyleRun().getAlignment();
                                if ( alignment != null )
                                {
                                    getOrSetAttribute( paragraphProps, PropertyKey.PR_A2006_TXPPR_ALGN, alignment, true );
                                }
                            }
                        }
                        // Runs on closing any shape while hasText holds, and uses the latest shape
                        // copy. Offset and size come from the model of the range's start node, not
                        // of the shape being closed, and each is cast to int.
                        if ( ElementType.P2006_SP.equals( copy.getKind() ) )
                        {
                            if ( findPlaceholder( shapeCopy ) != null )
                            {
                                ModelNode shapeModel = start.getPartHolder();
                                if ( shapeModel != null )
                                {
                                    ShapeNode shapeProps = new ShapeNode( (OfficeElement) shapeCopy );
                                    shapeProps.setOffset( (int) shapeModel.getOffsetX(), (int) shapeModel.getOffsetY() );
                                    shapeProps.setSize( (int) shapeModel.getWidth(), (int) shapeModel.getHeight() );
                                }
                            }
                            // The txBox flag is set to 1 whenever the shape copy has a cNvSpPr
                            // child.
                            TreeNode nonVisualProps = shapeCopy.getChildAt( ElementType.P2006_CNVSPPR, 0 );
                            if ( nonVisualProps != null )
                            {
                                getOrSetAttribute( nonVisualProps, PropertyKey.PR_P2006_CNVSPPR_TXBOX, 1, true );
                            }
                        }
                    }
                }
                else
                {
                    // The new start node gets its end node only when the matching source end node
                    // is reached.
                    copy = NodeFactory.obtainNode( target, kind, (OfficeElement) null );
                    if ( hasText )
                    {
                        if ( ElementType.A2006_R.equals( kind ) )
                        {
                            runEnd = current.getEnd();
                            runCopy = copy;
                            runSource = current;
                        }
                        if ( ElementType.P2006_TXBODY.equals( kind ) )
                        {
                            bodyEnd = current.getEnd();
                            fontSize = 0;
                            bodyCopy = copy;
                            bodySource = current;
                        }
                        if ( ElementType.A2006_P.equals( kind ) )
                        {
                            paragraphEnd = current.getEnd();
                            paragraphCopy = copy;
                            paragraphSource = current;
                        }
                        if ( ElementType.P2006_SP.equals( kind ) )
                        {
                            shapeCopy = copy;
                        }
                    }
                    // Attributes are copied by index, with keys and values passed over as they
                    // are.
                    int count = current.getAttributeCount();
                    if ( count > 0 )
                    {
                        for ( int index = 0; index < count; ++index )
                        {
                            Attribute attribute = current.getAttributeAt( index );
                            copy.setAttribute( attribute.getKey(), attribute.getValue() );
                        }
                    }
                }
            }
            // last is copied before the loop stops, so the range includes last.
            if ( current.equals( last ) )
            {
                break;
            }
            source.moveNext();
            current = source.getNode();
        }
        return result;
    }

    /**
     * Copies a placeholder shape from its start node through its own end node, with attributes and
     * text but without copyRange's property writes. Returns null when start is not a shape holding
     * a placeholder.
     */
    public final NodeSequence copyPlain( TreeNode start )
    {
        if ( findPlaceholder( start ) != null )
        {
            DocumentTree result = new DocumentTree();
            NodeCursor source = new NodeCursor( start );
            NodeCursor target = new NodeCursor( result );
            TreeNode current = source.getNode();
            EndNode end = start.getEnd();
            while ( !source.isLast() )
            {
                ElementType kind = current.getKind();
                TreeNode copy;
                if ( ElementType.P2006_PIECE.equals( kind ) )
                {
                    TextPiece piece = new TextPiece( target );
                    piece.setText( ( (TextPiece) current ).getText() );
                }
                else
                {
                    if ( ElementType.ENDNODE.equals( kind ) )
                    {
                        // Uses the same closing rule as copyRange, deriving the element to close
                        // from the last node written.
                        copy = target.movePrev().getNode();
                        target.moveNext();
                        if ( copy.isEnd() )
                        {
                            copy = copy.getParent().getParent();
                        }
                        else if ( copy.isAtom() )
                        {
                            copy = copy.getParent();
                        }
                        NodeFactory.obtainNode( target, ElementType.ENDNODE, (OfficeElement) copy );
                    }
                    else
                    {
                        copy = NodeFactory.obtainNode( target, kind, (OfficeElement) null );
                        int count = current.getAttributeCount();
                        if ( count > 0 )
                        {
                            for ( int index = 0; index < count; ++index )
                            {
                                Attribute attribute = current.getAttributeAt( index );
                                copy.setAttribute( attribute.getKey(), attribute.getValue() );
                            }
                        }
                    }
                }
                // Stopping on the shape's own end node keeps later siblings out of the copy.
                if ( current.equals( end ) )
                {
                    return result;
                }
                source.moveNext();
                current = source.getNode();
            }
            return result;
        }
        else
        {
            return null;
        }
    }

}
