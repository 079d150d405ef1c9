package unnamed;

/**
 * A slide action that inserts a new slide based on an existing slide.
 */
public final class LayoutSwitch extends SlideAction {
   private int slideIndex, layoutIndex;
   private SlideElement layoutSlide;
   /**
    * Set on the first execute; a non-null value means the slide has already been inserted.
    */
   private PartSite partRef;
   private String targetPath;

   /**
    * Constructor for a slide insertion action.
    *
    * @param host The controller's host object
    * @param index Index of the source slide.
    * @param delta Index at which the new slide is inserted.
    */
   public LayoutSwitch(ActionHost host, int index, int delta) {
      super(host);
      this.slideIndex = index; // Save the source and target indices.
      this.layoutIndex = delta;
   }

   /**
    * Returns the source index for the slide that this action affects.
    */
   public final int getSourceIndex() {
      return this.slideIndex;
   }

   /**
    * Returns the layout index for the slide that this action affects.
    */
   public final int getLayoutIndex() {
      return this.layoutIndex;
   }

   /**
    * The first run copies the source slide to a new slide at layoutIndex and keeps its part and
    * target path. Later runs restore that same part at layoutIndex instead of copying again.
    */
   @Override public final void execute() {
      BitmapLoader.loadBitmap(slideIndex);
      PresentationSession session = getHost().getController().getSession();
      if (session != null) {
         if (partRef != null) {
            // A part that has gone back to the pool is replaced by the part found under the saved
            // target path.
            if (partRef.getState() == ImportState.IN_POOL)
               partRef = session.getDocument().findPart(targetPath);
            session.getDocument().getSlideList().restoreSlide(this.layoutIndex,
               partRef.getTarget());
         } else {
            SlideElement slide = (SlideElement)session.getDocument().getPartAt(this.slideIndex).getContentRoot().getElement();
            SlideWrapper slideHelper = new SlideWrapper(slide).insertSlideAt(this.layoutIndex);
            targetPath = slideHelper.getSlide().getTree().getPartSite().getTarget();
            partRef = slideHelper.getSlide().getTree().getPartSite();
         }
      }
   }

   /**
    * Deletes the slide inserted by execute, so execute must have run first.
    */
   @Override public final void undo() {
      BitmapLoader.unloadBitmap(this.slideIndex);
      PresentationSession session = getHost().getController().getSession();
      if (session != null) {
         OfficeElement slidePart = null;
         if (partRef != null) {
            if (partRef.getState() == ImportState.IN_POOL)
               partRef = session.getDocument().findPart(targetPath);
            slidePart = (OfficeElement)partRef.getContentRoot().getElement();
         }
         // Marks the owning part dirty so that the deletion is saved.
         slidePart.getOwnerTree().getPartSite().setDirty(true);
         // Delete the inserted slide.
         layoutSlide = (SlideElement)new SlideWrapper(
            (SlideElement)slidePart).deleteSlide();
         // Refresh the slide list.
         session.getDocument().refreshSlides();
      }
   }
}
