/*
 * Places the caret in the shape under a clicked page point. The constructor records the point and
 * finds the shape model node there. execute hit-tests the point for a text position, chooses the
 * leading or trailing edge of the hit character by comparing the click with that character's
 * midpoint, and collapses the selection there. If no text is hit but the point lies inside an
 * embedded object, a button runs its own action. Any other embedded object puts the caret at the
 * start of the shape's first run.
 */
package unnamed;

public final class PointSeekAction extends TextShapeEditAction
{
   // INSTANCE FIELDS:
     
   private int pointX, pointY; // location of the clicked point in the page
   /**
    * Shape found at the point when the action was built; execute does nothing when it is null.
    */
   private ModelNode target;

   // ACTION:

   @Override
   public final boolean isRestricted()
   {
      return false;
   }

   @Override
   public final void execute()
   {
      prepare();
      if (target != null) // there is a shape at the point
      {
         if (getContext() instanceof EditContext)
         {
            EditContext shapeCxt = (EditContext) getContext();

            if (shapeCxt != null)
            {
               ShapeElement shape = (ShapeElement) shapeCxt.getCursor().getCurrent();
               if (shape != null)
               {
                  PointInt p = new PointInt(pointX, pointY);
                  NodePosition pos = shapeCxt.getView().getHitTester().findTextPosition(p);
                  if (pos != null)
                  {
                     boolean vert = shapeCxt.isVertical();
                     EditContext textCxt = (EditContext) getContext();
                     // Starts from the run element that encloses the hit container and walks
                     // forward through the following runs until one spans the hit offset.
                     GlyphRun gr = (GlyphRun) pos.getContainer().findAncestor(ElementType.A2006_R).getModelNode();
                     while (gr != null)
                     {
                        int min = gr.getStart();
                        // Inclusive last index; a zero-length run gives max below min, so it never
                        // matches and the walk moves past it.
                        int max = min + gr.getLength() - 1;
                        if (min <= pos.getOffset() && pos.getOffset() <= max)
                        {
                           int offset = pos.getOffset() - gr.getStart();
                           float[] widths = gr.getCharWidths(getContext().getView().getRenderContext(), true);
                           float width1 = 0;
                           // Sums the widths up to and including the hit character, then subtracts
                           // half of its width to get its midpoint. For widths 4, 6, 8 and offset
                           // 1, width1 is 10 and width2 is 7.
                           for (int i = 0; i <= offset; i++)
                              width1 += widths[i];
                           float width2 = width1 - (widths[offset] / 2);

                           // caret goes after the character when the point lies past its middle
                           BoundsBox b = gr.getBounds(new BoundsBox());
                           // Distance of the click from the run's leading side: down from the top
                           // when vertical, and back from the right edge for right-to-left runs.
                           // With the midpoint at 7, a click 6 in gives the leading edge and a
                           // click 8 in gives the trailing edge.
                           float width3 = vert ? p.getY() - b.getTop() :
                              gr.isRightToLeft() ? gr.getWidth() - (p.getX() - b.getLeft()) :
                              p.getX() - b.getLeft();
                           if (width3 < width2)
                           {
                              if (textCxt.isTrailingEdge()) textCxt.setTrailingEdge(false);
                           }
                           else
                           {
                              if (!textCxt.isTrailingEdge()) textCxt.setTrailingEdge(true);
                           }
                           break;
                        }
                        gr = (GlyphRun) gr.getNext();
                     }
                     shapeCxt.setSelection(new IndexRange(pos));
                  }
                  else // not a text position
                  {
                     EmbeddedNode en = (EmbeddedNode) NodeUtil.findEnclosing(shapeCxt.getView().getHitTester().findPosition(p), EmbeddedNode.class);
                     if (en != null)
                     {
                        if (NodeUtil.isButton(en, true))
                           shapeCxt.runAction(new EmbeddedAction(en));
                        else // if the embedded object is not a button
                        {
                           ShapeNode shapeNode = new ShapeNode(shape);
                           TextCursor pcs = shapeNode.getTextBody().getFirstRange();
                           // A body with no run has no position to select, so a run is created,
                           // the document is marked modified and the visible area is repainted.
                           if (pcs == null)
                           {
                              pcs = shapeNode.getTextBody().getRange(true);
                              markModified();
                              getContext().getView().getCanvas().repaint(getContext().getView().getVisibleArea());
                           }
                           NodePosition pos2 = pcs.cursorAt(0);
                           shapeCxt.setSelection(new IndexRange(pos2));
                        }
                     }
                  }
               }
            }
         }
      }
   }

   // CONSTRUCTORS:

   public PointSeekAction(ActionHost host, int x, int y)
   {
      super(host);
      this.pointX = x;
      this.pointY = y;
      host.getView().getCanvas();
      target = DocumentContextImpl.findShapeAt(host.getView().getModel(), pointX, pointY);
   }

} // end of class PointSeekAction
