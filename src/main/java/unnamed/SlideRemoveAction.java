package unnamed;

/**
 * A slide action for removing a slide from a presentation, this method
 * also uses a slide part's URI.
 */
public final class SlideRemoveAction extends SlideAction {
   private int   slideIndex;
   private String targetPath;
   private PartSite partRef;

   /**
    * Constructor for a slide removal action.
    *
    * @param host The controller's host object
    * @param index Slide index for the property.
    */
   public SlideRemoveAction(ActionHost host, int index) {
      super(host);
      this.slideIndex = index; // Save the values.
      // An empty path and a null part mean the action has not run yet.
      this.targetPath = "";
      this.partRef = null;
   }

   /**
    * Returns the slide index for the slide that this action affects.
    */
   @Override public final int getSlideIndex() {
       return this.slideIndex;
   }



   /**
    * The first run deletes the slide and keeps its part and target path. Later runs remove the
    * slide by index from the slide list.
    */
   @Override public final void execute() {
      BitmapLoader.unloadBitmap(this.slideIndex);
      PresentationSession session = getHost().getController().getSession();
      if (session != null) {
         if (partRef != null) {
            if (partRef.getState() == ImportState.IN_POOL)
               partRef = session.getDocument().findPart(targetPath);
            session.getDocument().getSlideList().removeSlide(this.slideIndex);
         } else {
            // The path is read before the deletion, while the index still refers to this slide.
            targetPath = session.getDocument().
               getTargetAt(this.slideIndex);
            OfficeElement partObj = (OfficeElement)
               session.getDocument().getPartAt(this.slideIndex).getElement();
            partObj.getOwnerTree().getPartSite().setDirty(true);
            partRef = partObj.getTree().getPartSite();
            // Delete the slide.
            new SlideWrapper((SlideElement)partObj).deleteSlide();
            // Refresh the slide list.
            session.getDocument().refreshSlides();
         }
      }
   }

   /**
    * Puts the saved part back at the original index. Nothing happens if execute never ran.
    */
   @Override public final void undo() {
      BitmapLoader.loadBitmap(slideIndex);
      PresentationSession session = getHost().getController().getSession();
      if (session != null) {
         if (partRef != null) {
            if (partRef.getState() == ImportState.IN_POOL)
               partRef = session.getDocument().findPart(targetPath);
            session.getDocument().getSlideList().restoreSlide(this.slideIndex,
               partRef.getTarget());
         }
      }
   }
}
