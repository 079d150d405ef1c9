package unnamed;

/**
 * A slide action for changing the slide-to-layout association.
 *
 */
public final class SlideLayoutChange extends SlideAction {
   /**
    * Layout target the slide had before execute ran; undo puts it back. It is null until execute
    * has run.
    */
   private String    layoutTarget;
   private int slideIndex;
   private int beginIndex;
   private int endIndex;

   /**
    * Constructor for a slide layout change action.
    *
    * @param host The controller's host object
    * @param slideIndex Slide index for the property.
    * @param targetBegin The target begin index.
    * @param targetEnd The target end index.
    */
   public SlideLayoutChange(ActionHost host, int slideIndex, int targetBegin,
      int targetEnd) {
      super(host);
      this.slideIndex = slideIndex;
      this.beginIndex = targetBegin; // Save the target begin and end indices.
      this.endIndex = targetEnd;
   }

   /**
    * Returns the slide index for the slide that this action affects.
    */
   @Override public final int getSlideIndex() {
       return this.slideIndex;
   }



   /**
    * Points the slide at the layout found in the begin-end range. Nothing happens when there is no
    * session or no part at the slide index.
    */
   @Override public final void execute() {
      PresentationSession session = getHost().getController().getSession();
      if (session != null) {
         PartSite slidePart = session.getDocument().getPartAt(slideIndex);
         if (slidePart != null) {
            PartSite oldPart;
            session.getDocument().getUndoTracker().beginChange(slidePart);
            // The slide must have at least one slide-layout relationship; only the first one is
            // read as its current layout.
            String layout = session.getDocument().getTargetOfRange(beginIndex,
               endIndex);
            // Save the old layout target.
            layoutTarget = ((Relationship)slidePart.getRelations().
               getRelationsOfType(ContentType.RELATIONSHIPS_SLIDELAYOUT).
                  toArray()[0]).getTarget();
            // The layout is also reapplied when it is unchanged but the slide part is already
            // dirty.
            if (!layoutTarget.equals(layout) || slidePart.isDirty()) {
               // Get the layout part from the document.
               oldPart = session.getDocument().getLayoutPart(layout);
               // Wrap the slide.
               SlideWrapper slide = new SlideWrapper(
                  (SlideElement)slidePart.getContentRoot().getElement());
               // Change the layout reference.
               slide.setLayout(oldPart);
               session.getDocument().getUndoTracker().endChange(slidePart);
               getHost().getController().refresh();
            }
         }
      }
   }

   /**
    * Reapplies the layout target saved by the last execute, so execute must have run first.
    */
   @Override public final void undo() {
      PresentationSession session = getHost().getController().getSession();
      if (session != null) {
         PartSite slidePart = session.getDocument().getPartAt(slideIndex);
         if (slidePart != null) {
            PartSite oldPart;
            session.getDocument().getUndoTracker().beginChange(slidePart);
            oldPart = session.getDocument().getLayoutPart(layoutTarget);
            // Wrap the slide.
            SlideWrapper slide = new SlideWrapper(
               (SlideElement)slidePart.getContentRoot().getElement());
            // Change the layout reference.
            slide.setLayout(oldPart);
            session.getDocument().getUndoTracker().endChange(slidePart);
            getHost().getController().refresh();
         }
      }
   }
}
