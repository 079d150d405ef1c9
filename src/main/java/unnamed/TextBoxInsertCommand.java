/*
 * Inserts a text box into a slide as an undoable step, wrapped in history markStart and markEnd.
 * The first execute creates the box, records its id, and writes the text as a first line plus any
 * further lines. It adds an spAutoFit marker when text is given, and centers a fixed-size box on
 * the slide. It then refreshes the slide, clears the slide nodes' part holders, and resizes the
 * shape to the size its model node reports after the editor update. With a stored sequence and
 * start point, execute puts the retained node back instead. Undo removes the model node and clears
 * holders across the stored sequence.
 */
package unnamed;

public final class TextBoxInsertCommand extends ShapeLookupAction
{
    /**
     * Set by undo to the child index just before the removed node, or -1 when that node was first.
     */
    private int position;
    private String text;
    /**
     * Reassigned in execute when the part's parent no longer starts with this slide.
     */
    private SlideElement slide;

    public TextBoxInsertCommand(ActionHost host, SlideElement slide, String text)
    {
        super(host, slide);
        this.text = text;
        this.slide = slide;
    }

    // returns the first child of the given type, creating it together with its end node when missing
    private static TreeNode findOrCreate(TreeNode node, ElementType type)
    {
        TreeNode result = node.getChildAt(type, 0);
        if (result == null)
        {
            // When the child is missing, a cursor on the node is advanced once. The new node and
            // its closing ENDNODE are then obtained at that cursor, so a start and end pair is
            // created together.
            NodeCursor cursor = new NodeCursor(node);
            cursor.moveNext();
            result = NodeFactory.obtainNode(cursor, type, null);
            NodeFactory.obtainNode(cursor, ElementType.ENDNODE, (OfficeElement) result);
        }
        return result;
    }

    @Override
    public void execute()
    {
        super.refreshPart();
        PresentationSession session = this.getHost().getView().getSession();
        session.getDocument().getHistory().markStart(this.part);
        // A slide that is no longer the part's first node is re-read and detached. A slide with no
        // start point yet is detached as well.
        if (slide != null)
        {
            if (slide != (SlideElement) (this.part.getParent().getFirstNode()))
            {
                slide = (SlideElement) (this.part.getParent().getFirstNode());
                detach(slide);
            }
            if (this.getStart() == null)
            {
                detach(slide);
            }
        }

        getNode();
        // Putting the retained node back: it is inserted before the sequence's first node and
        // found again. The slide's model is dirtied only when the slide has one.
        if ((this.getSequence() != null) && (this.getStart() != null))
        {
            OfficeElement next = (OfficeElement) this.getSequence().getFirstNode();
            OfficeElement newElement = this.getNode();
            ShapeNode.insertNode(getStart(), newElement, next);
            super.findShape();
            shape.setPartHolder(null);
            if (slide.getPartHolder() != null) slide.getPartHolder().setDirty(true);
            this.getHost().getView().getEditor().update(slide);
        }
        else
        {
            ShapeNode shapeNode = ShapeNode.createTextBox(slide, (OfficeElement) null);
            shape = shapeNode.getShapeNode();
            TreeNode newBtLpTxBxHlp = null;
            OfficeElement nvSpPr = (OfficeElement) shape.getChildAt(ElementType.P2006_NVSPPR, 0);
            if (nvSpPr != null)
            {
                OfficeElement nvPr = (OfficeElement) nvSpPr
                        .getChildAt(ElementType.P2006_CNVPR, 0);
                shapeId = (Integer) nvPr.getAttribute(PropertyKey.PR_P2006_CNVPR_ID).getValue();
            }

            // setting text
            Paragraph paragraph = shapeNode.getTextBody();
            NodePosition position = paragraph.getPosition(0);
            if (text != null)
            {
                // CR, alone or with its LF, becomes one LF, and leading breaks are stripped. For
                // example, "\r\nA\r\nB" becomes "A\nB". The first line is "A", and the rest is "B".
                String str = text.replaceAll("\r\n?", "\n");
                // Repeated leading LFs are all removed, so "\n\nA" becomes "A".
                while ((str.startsWith("\n")) && (str.length() > 0))
                {
                    str = str.substring(1);
                }
                int index = str.indexOf("\n");
                // Once leading breaks are removed, index is either -1 or positive. For multi-line
                // text, only the first line goes into the paragraph, and the lines after the LF go
                // to TextCursor.setLines on the first range's node. Text without a break is
                // inserted as given.
                if (index > 0)
                {
                    paragraph.insertText(position, str.substring(0, index));
                    paragraph.getFirstRange().setColor(ColorValue.defaultColor());
                    OfficeElement s = paragraph.getFirstRange().getNode();
                    index++;
                    TextCursor.setLines(s, str.substring(index).split("\n"));
                }
                else
                {
                    paragraph.insertText(position, text);
                    paragraph.getFirstRange().setColor(ColorValue.defaultColor());
                }
            }
            else
            {
                // Null text inserts an empty string, and the first range is colored the same way.
                paragraph.insertText(position, "");
                paragraph.getFirstRange().setColor(ColorValue.defaultColor());
            }

            Slide layoutSlide = (Slide) slide.getPartHolder();
            float slideWidth = layoutSlide.getWidth();
            float slideHeight = layoutSlide.getHeight();

            // With text, the body properties and their spAutoFit child are found or created. The
            // spAutoFit node is kept so it can be inserted into the shape's owner node after
            // layout.
            if (text != null)
            {
                TreeNode txBody = shapeNode.getShapeNode().getChildAt(ElementType.P2006_TXBODY, 0);
                if (txBody != null)
                {
                    TreeNode spAutoFit = findOrCreate(findOrCreate(txBody, ElementType.A2006_BODYPR), ElementType.A2006_SPAUTOFIT);
                    newBtLpTxBxHlp = spAutoFit;
                }
            }

            float height = 369332;
            float width = 3240360;

            // The fixed size is centered like the auto shape, with the cast applied before integer
            // halving: (slideWidth - 3240360) / 2 across and (slideHeight - 369332) / 2 down.
            shapeNode.setOffset((int) (slideWidth - width) / 2,
                    (int) (slideHeight - height) / 2);
            shapeNode.setSize((int) width, (int) height);
            shapeNode.setFillColor(ColorValue.fromHex("#4F81BD"));
            shapeNode.setLineColor(ColorValue.fromHex("#385D8A"));
            paragraph.getFirstRange().setColor(ColorValue.defaultColor());
            setShape(shape);

            refreshSlide();

            // unbind the slide's nodes from their part holders
            TreeNode s = slide;
            // The loop stops at the slide's end node, so that node keeps its holder.
            while (s != slide.getEnd())
            {
                s.setPartHolder(null);
                s = s.getNext();
            }

            getHost().getView().getEditor().update(slide);

            // After the editor update, the shape takes the width and height its new model node
            // reports, so the stored size follows the laid-out box.
            shapeNode.setSize(
                    (int) (shapeNode.getShapeNode().getPartHolder().getWidth()),
                    (int) (shapeNode.getShapeNode().getPartHolder().getHeight()));
            ChildList list = shapeNode.getShapeNode().getPartHolder().getChildList();
            if (list != null)
            {
                // Only the first child model node is unlocked.
                if (list.get(0) instanceof ModelNode)
                {
                    list.get(0).setLocked(false);
                }
            }
            if (newBtLpTxBxHlp != null)
            {
                shapeNode.getShapeNode().getOwnerNode().insertChild((OfficeElement) newBtLpTxBxHlp);
            }
            this.getHost().getView().select(shapeNode.getShapeNode().getPartHolder());
        }
        // Both branches finish by refreshing the slide again, marking its model dirty, updating
        // the editor and selecting the shape before the history step is closed.
        refreshSlide();
        this.slide.getPartHolder().setDirty(true);
        this.getHost().getView().getEditor().update(this.slide);
        this.getHost().getView().select(shape.getPartHolder());
        session.getDocument().getHistory().markEnd(this.part);
    }

    @Override
    public void undo()
    {
        PresentationSession session = this.getHost().getView().getSession();
        session.getDocument().getHistory().markStart(this.part);
        super.undo();
        OfficeElement newElement = this.getNode();
        ModelNode newNode = newElement.getPartHolder();
        if (newNode != null)
        {
            ChildList list = newNode.getOwner().getChildList();
            // A node at index 3 gives position 2, and one at index 0 gives -1.
            position = ChildList.indexOf(newNode);
            position = ((position - 1) >= 0) ? position - 1 : -1;
            list.removeChild(newNode);
        }
        ShapeNode shapeNode = new ShapeNode(newElement);
        ShapeNode nextNode = shapeNode.getNextShape();
        // The following shape becomes current, or null when the removed node was last.
        setShape(nextNode == null ? null : nextNode.getShapeNode());
        NodeSequence emptyFragment = shapeNode.createEmptyFragment();
        detach(emptyFragment);

        // Part holders are cleared from the sequence's first node up to, but not including, its
        // last node. getSequence must be non-null at this point.
        NodeSequence sequence = getSequence();
        TreeNode sequenceStart = sequence.getFirstNode();
        TreeNode sequenceEnd = sequence.getLastNode();
        TreeNode sequenceCurrent = sequenceStart;
        while (sequenceCurrent != sequenceEnd)
        {
            if (sequenceCurrent.getPartHolder() != null)
            {
                sequenceCurrent.setPartHolder(null);
            }
            sequenceCurrent = sequenceCurrent.getNext();
        }

        this.getHost().getView().select(null);
        session.getDocument().getHistory().markEnd(this.part);
    }
}
