/*
 * Base for actions built from a slide rather than a shape, which re-find their shape by its
 * numeric id whenever the slide part may have been replaced. The constructor does the part
 * bookkeeping that ShapeAction skips for a null shape. undo swaps a pooled part for the one the
 * document finds under partId. findShape then walks the top-level children of the slide's shape
 * tree and compares each cNvPr id with shapeId. On a match it resets shape, end, container and
 * slide in one place.
 */
package unnamed;

public abstract class ShapeLookupAction extends ShapeAction {
   /**
    * Constructor for the shape lookup action.
    *
    * @param host The parent action host that defines the editing controller.
    * @param partSlide The part to find a shape from.
    */
   public ShapeLookupAction(ActionHost host, SlideElement partSlide) {
      // Passing null makes ShapeAction skip its setup, so the lines below redo it from the given
      // slide. shapeId stays -1 until a subclass sets it.
      super(host, null);
      this.slide = partSlide;
      this.part = this.slide.getTree().getPartSite();
      this.part.setDirty(true);
      this.partId = this.part.getPartId();
      this.layoutRef = getHost().getController().getSession().getDocument().getSlideList().findLayoutRef(partId);
   }

   /**
    * Finds the shape again after undo, redo or delete.
    */
   public final void findShape() {
      TreeNode root = part.getContentRoot().getElement(), tree, c;
      EndNode end;
      tree = root.getChildAt(ElementType.P2006_SPTREE, 0);
      // The walk starts at the sibling right after the group shape properties element: c jumps
      // past grpSpPr's end to the first shape.
      c = tree.getChildAt(ElementType.P2006_GRPSPPR, 0);
      c = c.getEnd().getNext();
      end = tree.getEnd();
      OfficeElement nonVisualPR;
      // The loop stops on the child whose end is followed directly by the tree's end, so the last
      // child is checked after the loop. For example, with children sp id 2, pic id 4 and cxnSp id
      // 7 and shapeId 4, the sp fails, the pic matches and the method returns. The cxnSp is never
      // reached.
      while (c != null && c.getEnd().getNext() != end) {
         // Find a shape and always reference it using an integer value.
         if (c.getKind() == ElementType.P2006_SP) {
            nonVisualPR = (OfficeElement)c.getChildAt(ElementType.P2006_NVSPPR, 0);
            if (nonVisualPR != null) {
               Attribute attr = ((OfficeElement)nonVisualPR.getChildAt(
                  ElementType.P2006_CNVPR, 0)).getAttribute(PropertyKey.PR_P2006_CNVPR_ID);
               // The cast unboxes, so ids compare by value. The first child whose id equals
               // shapeId wins.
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
         if (c.getKind() == ElementType.P2006_CXNSP) {
            nonVisualPR = (OfficeElement)c.getChildAt(ElementType.P2006_NVCXNSPPR, 0);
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
         // Moving past the end node skips the child's whole subtree, so shapes nested inside
         // groups are never compared.
         c = c.getEnd().getNext();
      }
      // The same three kind checks applied to the last top-level child left by the loop. If none
      // matches, shape and the action's anchors keep their earlier values.
      if (c.getKind() == ElementType.P2006_SP) {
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
      if (c.getKind() == ElementType.P2006_CXNSP) {
         nonVisualPR = (OfficeElement)c.getChildAt(ElementType.P2006_NVCXNSPPR, 0);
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
    * Refreshes the part after an undo or other operation.
    */
   public final void refreshPart() {
      // Only a part in the IN_POOL state is looked up again by partId; any other state keeps the
      // current reference.
      if (part != null && part.getState() == ImportState.IN_POOL)
         part = getHost().getController().getSession().getDocument().findPart(partId);
   }

   /**
    * Refreshes the part and finds the shape again.
    */
   @Override public void undo() {
      PresentationSession session = getHost().
         getController().getSession();
      // Refresh the part value.
      if (part != null && part.getState() == ImportState.IN_POOL) {
         // A pooled part is replaced first so that findShape and the slide refresh below both read
         // the new part's content root.
         part = session.getDocument().findPart(partId);
         // Find the corresponding shape.
         findShape();
         getHost().getController().refreshSlide((SlideElement)part.
            getContentRoot().getElement()); // Replace the slide.
      }
      // Find the corresponding shape.
      if (shape.getTree() == null || shape.getTree().getPartSite() == null) {
         // Even with a current part, a shape whose tree or part site is gone is detached from the
         // document, so it is searched for again by id.
         findShape();
      }
   }
}
