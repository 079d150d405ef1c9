/*
 * Moves the caret in the current shape's text. When not collapsed, it goes to the end of the last
 * run; when collapsed, it goes to the start of the first run that can hold a position. For the end
 * case it walks to the last paragraph and its last run. An empty last run is replaced by a fresh
 * one, and the caret goes on the trailing edge of the final character. For the start case it drops
 * leading runs that yield no position. Whenever no usable run exists, one is created, the document
 * is marked modified and the view is repainted.
 */
package unnamed;

public final class RunInsertAction extends TextShapeEditAction
{
   // INSTANCE FIELDS:
   private boolean collapsed;

   // ACTION:

   @Override
   public final boolean isRestricted()
   {
      return false;
   }

   @Override
   public final boolean isRepeatable()
   {
      return true;
   }

   @Override
   public final void execute()
   {
      prepare();
      EditContext cxt = (EditContext) getContext(); // implied compatibility check
      if (cxt != null)
      {
         ShapeElement shape = (ShapeElement) cxt.getCursor().getCurrent();
         if (shape != null)
         {
            ShapeNode shapeNode = new ShapeNode(shape);
            Paragraph pp = shapeNode.getTextBody();
            if (pp != null)
            {
               if (!collapsed)
               {
                  // Follows the next-paragraph links to reach the last paragraph of the body.
                  while (true)
                  {
                     Paragraph pn = pp.getNextParagraph();
                     if (pn == null) break;
                     pp = pn;
                  }
                  TextCursor pcs = pp.getFirstRange();
                  TextCursor rcs;
                  int offsetUsed;
                  if (pcs != null)
                  {
                     while (true)
                     {
                        TextCursor tc = pcs.getNext();
                        if (tc == null) break;
                        pcs = tc;
                     }
                     TreeNode shapeBody = pp.getNode();
                     int pos = pcs.getTextLength();
                     // A last run with no text or zero length is swapped for a new run, so that
                     // offset 0 is a position that can be selected.
                     if (pcs.getRunText() == null || pos == 0)
                     {
                        // When the paragraph holds a properties child, the new run is made on that
                        // child's parent element; otherwise it is made on the paragraph element
                        // itself.
                        TreeNode ppr = shapeBody.getChild(ElementType.A2006_PPR, 0);
                        if (ppr != null)
                           rcs = TextCursor.forElement(ppr.getParent().getElement());
                        else // make a new run on the paragraph
                           rcs = TextCursor.forElement(shapeBody.getElement());
                        // The new run goes in before the old one. The old run is then removed, and
                        // a change event is fired so listeners see the edit.
                        rcs.insertBefore(pcs.getElement());
                        pcs.remove();
                        // Coordinate motion to an event generator
                        ModelNode mn = pcs.getElement().getModelNode();
                        mn.getDocument().getEventSource().fireChanged(mn);
                        markModified();
                        getContext().getView().getCanvas().repaint(getContext().getView().getVisibleArea());
                        offsetUsed = 0;
                     }
                     else
                     {
                        rcs = pcs;
                        // Selects the last character. For text of length 5 the offset is 4, and
                        // the trailing edge set below puts the caret after that character.
                        offsetUsed = pcs.getTextLength();
                        if (offsetUsed == 0) offsetUsed = 0;
                        else offsetUsed = offsetUsed - 1;
                     }
                  }
                  else // no runs on the paragraph
                  {
                     rcs = pp.getRange(true);
                     offsetUsed = 0;
                     markModified();
                     getContext().getView().getCanvas().repaint(getContext().getView().getVisibleArea());
                  }
                  NodePosition np = rcs.positionAt(offsetUsed); // model-side text index
                  IndexRange range = new IndexRange(np);
                  // The trailing edge puts the caret after the character at offsetUsed, which
                  // places it at the end of the text rather than before its last character.
                  cxt.setTrailingEdge(true);
                  cxt.setSelection(range);
               }
               else // collapsed: start of the first run that has a text position
               {
                  TextCursor pcs = null;
                  if (pp != null)
                     pcs = pp.getFirstRange();
                  if (pcs == null && pp != null)
                  {
                     pcs = shapeNode.getTextBody().getRange(true);
                     markModified();
                     getContext().getView().getCanvas().repaint(getContext().getView().getVisibleArea());
                  }

                  // cursorAt(0) gives null when the first run has no usable position; the walk
                  // below then searches forward for a run that has one.
                  NodePosition np = pcs.cursorAt(0);
                  if (np == null)
                  {
                     TreeNode shapeBody = pp.getNode();
                     NodeCursor nc = new NodeCursor(pcs.getElement());
                     while (true)
                     {
                        // The walk stops when it reaches the parent of the body node, so it stays
                        // within the text body.
                        if (nc.getCurrent() == shapeBody.getParent()) break;
                        TreeNode c = nc.getCurrent();
                        if (c.getType() == ElementType.A2006_R)
                        {
                           TextCursor rcs = new TextCursor((OfficeElement) c);
                           np = rcs.positionAt(0);
                           // A run with no position at offset 0 is stepped past before it is
                           // removed, so the cursor is not left on the removed element. A change
                           // event is fired for each run removed.
                           if (np == null)
                           {
                              nc.moveTo(c.getParent());
                              nc.advance();
                              rcs.remove();
                              // Coordinate motion to an event generator
                              ModelNode mn = rcs.getElement().getModelNode();
                              mn.getDocument().getEventSource().fireChanged(mn);
                           }
                           else break;
                        }
                        else
                        {
                           nc.moveTo(c.getParent());
                           nc.advance();
                        }
                     }
                  }
                  // If no run in the body gave a position, a new run is created and its start is
                  // used.
                  if (np == null)
                  {
                     TextCursor ncs = shapeNode.getTextBody().getRange(true);
                     markModified();
                     getContext().getView().getCanvas().repaint(getContext().getView().getVisibleArea());
                     np = ncs.positionAt(0);
                  }
                  IndexRange range = new IndexRange(np);
                  cxt.setSelection(range);
               }
            }
         }
      }
   }

   // CONSTRUCTORS:

   public RunInsertAction(ActionHost host, boolean collapsed)
   {
      super(host);
      this.collapsed = collapsed;
   }

} // end of class RunInsertAction
