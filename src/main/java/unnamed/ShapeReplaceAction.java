package unnamed;

/**
 * A shape action that deletes a shape from its slide.
 * 
 */
public final class ShapeReplaceAction extends ShapeAction {
   /**
    * Index of the sibling before the removed shape, or -1 when the shape was first. Undo inserts
    * after that sibling, or puts the shape first at -1.
    */
   private int pos;

   public ShapeReplaceAction(ActionHost host, OfficeElement partShape) {
      super(host, partShape);
   }

   /**
    * Finds the shape again after undo, redo or delete.
    */
   private void findShape() {
      TreeNode root = part.getContentRoot().getElement(), tree, c;
      EndNode end;
      tree = root.getChildAt(ElementType.P2006_SPTREE, 0);
      c = tree.getChildAt(ElementType.P2006_GRPSPPR, 0);
      // grpSpPr precedes the shapes, so the search starts at the element after it.
      c = c.getEnd().getNext();
      end = tree.getEnd();
      setContainer((OfficeElement)root); // Update the root of the tree.
      slide = (SlideElement)root;
      OfficeElement nonVisualPR;
      while (c != null && c.getEnd().getNext() != end) {
         // Find a shape and always reference it using an integer value.
         if (c.getKind() == ElementType.P2006_SP) {
            nonVisualPR = (OfficeElement)c.getChildAt(ElementType.P2006_NVSPPR, 0);
            if (nonVisualPR != null) {
               Attribute attr = ((OfficeElement)nonVisualPR.getChildAt(
                  ElementType.P2006_CNVPR, 0)).getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
               if (shapeId == (Integer)attr.getValue()) {
                  shape = (OfficeElement)c; // Save the shape reference.
                  setContainer((OfficeElement)root);
                  slide = (SlideElement)root;
                  setShape(shape);
                  setEnd(shape.getEnd());
                  return;
               }
            }
         }
         if (c.getKind() == ElementType.P2006_PIC) {
            nonVisualPR = (OfficeElement)c.getChildAt(ElementType.P2006_NVPICPR, 0);
            if (nonVisualPR != null) {
               Attribute attr = ((OfficeElement)nonVisualPR.getChildAt(
                  ElementType.P2006_CNVPR, 0)).getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
               if (shapeId == (Integer)attr.getValue()) {
                  shape = (OfficeElement)c; // Save the shape reference.
                  setShape(shape);
                  setEnd(shape.getEnd());
                  setContainer((OfficeElement)root);
                  slide = (SlideElement)root;
                  return;
               }
            }
         }
         c = c.getEnd().getNext();
      }
      // The loop stops before the last element, so the last element is tested here.
      if (c != null && c.getKind() == ElementType.P2006_SP) {
         nonVisualPR = (OfficeElement)c.getChildAt(ElementType.P2006_NVSPPR, 0);
         if (nonVisualPR != null) {
            Attribute attr = ((OfficeElement)nonVisualPR.getChildAt(
               ElementType.P2006_CNVPR, 0)).getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
            if (shapeId == (Integer)attr.getValue()) {
               shape = (OfficeElement)c; // Save the shape reference.
               setShape(shape);
               setEnd(shape.getEnd());
               setContainer((OfficeElement)root);
               slide = (SlideElement)root;
               return;
            }
         }
      }
      if (c != null && c.getKind() == ElementType.P2006_PIC) {
         nonVisualPR = (OfficeElement)c.getChildAt(ElementType.P2006_NVPICPR, 0);
         if (nonVisualPR != null) {
            Attribute attr = ((OfficeElement)nonVisualPR.getChildAt(
               ElementType.P2006_CNVPR, 0)).getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
            if (shapeId == (Integer)attr.getValue()) {
               shape = (OfficeElement)c; // Save the shape reference.
               setShape(shape);
               setEnd(shape.getEnd());
               setContainer((OfficeElement)root);
               slide = (SlideElement)root;
            }
         }
      }
   }

   /**
    * Removes the shape from its slide.
    */
   @Override public final void execute() {
      PresentationSession session = getHost().getController().getSession();
      // Save the part before change.
      session.getDocument().getUndoTracker().beginChange(part);
      // Find the corresponding shape.
      if (shape.getTree() == null || shape.getTree().getPartSite() == null) {
         findShape();
      }
      // Save the index of the shape's node.
      ModelNode node = shape.getPartHolder();
      if (node != null) {
         ChildList list = node.getOwner().getChildList();
         // Example: a node at index 3 gives pos 2, and a node at index 0 gives -1.
         pos = ChildList.indexOf(node);
         if ((pos-1) >= 0)
            pos--;
         else
            pos = -1;
         list.remove(node); // Remove the shape.
      }
      OfficeElement nonVisualPR;
      Attribute attr;
      // The id is read again, so that a later findShape matches the removed shape.
      if (shape.getKind() == ElementType.P2006_SP) {
         nonVisualPR = (OfficeElement)shape.getChildAt(ElementType.P2006_NVSPPR, 0);
         if (nonVisualPR != null) {
            OfficeElement ppr = (OfficeElement)nonVisualPR.getChildAt(
               ElementType.P2006_CNVPR, 0);
            attr = ppr.getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
            shapeId = (Integer)attr.getValue();
         }
      }
      if (shape.getKind() == ElementType.P2006_PIC) {
         nonVisualPR = (OfficeElement)shape.getChildAt(ElementType.P2006_NVPICPR, 0);
         if (nonVisualPR != null) {
            OfficeElement ppr = (OfficeElement)nonVisualPR.getChildAt(
               ElementType.P2006_CNVPR, 0);
            attr = ppr.getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
            shapeId = (Integer)attr.getValue();
         }
      }
      ShapeNode shapeTarget = new ShapeNode(shape);
      ShapeNode successor = shapeTarget.getNextShape();
      // Set the action container.
      setContainer(shapeTarget.getGroup().getSlide());
      // Save the following shape as the reference.
      setShape((successor == null) ? null : successor.getShapeNode());
      // Update the action container.
      setContainer(shapeTarget.createEmptyFragment());
      // Enable the part for serialization
      slide.getPartHolder().setDirty(true);
      // Refresh the root slide.
      getHost().getController().getEditor().updateSlide(slide);
      // Refresh the tree node.
      getHost().getController().refreshNode(slide.getPartHolder());
      // End the slide change.
      session.getDocument().getUndoTracker().endChange(part);
   }

   /**
    * Restores the deleted shape.
    */
   @Override public final void undo() {
      PresentationSession session = getHost().
         getController().getSession();
      // Start the beginning of the undo.
      session.getDocument().getUndoTracker().beginChange(part);
      // Refresh the part value.
      if (part != null && part.getState() == ImportState.IN_POOL) {
         session = getHost().getController().getSession();
         part = session.getDocument().findPart(partId);
         // Find the corresponding shape.
         findShape();
         getHost().getController().refreshSlide((SlideElement)getAnchorElement()); // Replace the slide.
      }
      // Find the corresponding shape.
      if (shape.getTree() == null || shape.getTree().getPartSite() == null) {
         findShape();
      }
      super.undo();
      // Insert the tree node into position.
      ShapeNode.insertNode(getAnchorElement(), getAnchorPart(),
         (OfficeElement)getElement().getElement());
      // Find the node position.
      ModelNode node = getAnchorElement().getPartHolder();
      if (node != null) {
         ChildList list = node.getChildList();
         // -1 puts the shape first; any other value inserts it after the saved previous sibling.
         if (pos == -1) {
            list.append(shape.getPartHolder());
            while (list.get(0) != shape.getPartHolder()) {
               ModelNode first = list.get(0);
               list.remove(first);
               list.append(first);
            }
         } else {
            list.insertAfter(list.get(pos), shape.getPartHolder());
         }
      }
      // Refresh the tree node.
      getHost().getController().refreshNode(slide.getPartHolder());
      // End the end of the undo.
      session.getDocument().getUndoTracker().endChange(part);
   }
}
